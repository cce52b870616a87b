/*
 * Pairs a field code with a village code.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;
import com.torrarex.salesforce.webentities.WeError;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeFieldVillage extends WeBaseTo {

	public static final long serialVersionUID = 2991241488154015406L;
	public String fieldCode;
	public String villageCode;
	
	/**
	 * Explicit no-argument constructor; because other constructors are declared, Java would not
	 * supply one otherwise.
	 */
	public WeFieldVillage(){
		
	}
	public String getFieldCode() {
		return fieldCode;
	}
	public String getVillageCode() {
		return villageCode;
	}
	
	public void setFieldCode(String fieldCode) {
		this.fieldCode = fieldCode;
	}
	public void setVillageCode(String villageCode) {
		this.villageCode = villageCode;
	}
	
	/**
	 * Passes an id, a WeError and an int status to the WeBaseTo constructor, leaving both codes
	 * null.
	 */
	public WeFieldVillage (Long Id,WeError error, int sucstatus){
		super(Id,error,sucstatus);
	}
	
	public WeFieldVillage (String fieldCode,String villageCode){
		this.fieldCode=fieldCode;
		this.villageCode=villageCode;
	}

}
