/*
 * Holds a season's name; it has a getter but no setter, so the public field is assigned directly.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeSeason extends WeBaseTo{
	public String name;

	public String getName() {
		return name;
	}
	
}
