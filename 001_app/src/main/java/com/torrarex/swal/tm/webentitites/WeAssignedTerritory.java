/*
 * Holds a territory code and name; it has getters only, so values are set through the public
 * fields.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeAssignedTerritory extends WeBaseTo 
{
	
	public String code;
	public String name;
	
	public String getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
	
}
