/*
 * Describes a device registration: a unique id, OS, model, manufacturer, push token and platform
 * type. It can be built with all six values at once, built empty and filled through setters, or
 * built as a WeBaseTo result that carries an id, an error and a status.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;
import com.torrarex.salesforce.webentities.WeError;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeGcmRegister extends WeBaseTo {
		 
	public String uniqueId;
	public String os;
	public String model;
	public String manufacturer;
	public String pushToken;
	public String platformType;
	
	
	/**
	 * Assigns the six strings in the order given; because all are Strings, swapped arguments still
	 * compile.
	 */
	public WeGcmRegister(String uniqueId, String os, String model, String manufacturer, String pushToken, String platformType){
		this.uniqueId =uniqueId;
		this.os = os;
		this.model = model;
		this.manufacturer = manufacturer;
		this.pushToken = pushToken;
		this.platformType = platformType;
	}
	
	public String getManufacturer() {
		return manufacturer;
	}

	public String getModel() {
		return model;
	}

	
	public String getOs() {
		return os;
	}

	
	public String getPlatformType() {
		return platformType;
	}

	
	public String getPushToken() {
		return pushToken;
	}

	
	public String getUniqueId() {
		return uniqueId;
	}

	
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	
	public void setModel(String model) {
		this.model = model;
	}

	
	public void setOs(String os) {
		this.os = os;
	}

	
	public void setPlatformType(String platformType) {
		this.platformType = platformType;
	}

	
	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

	
	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
	
	/**
	 * Needed explicitly because declaring other constructors removes Java's implicit no-argument
	 * one.
	 */
	public WeGcmRegister(){
		
	}
	/**
	 * Leaves all six device fields null and hands the id, error and status to WeBaseTo.
	 */
	public WeGcmRegister (Long Id,WeError error, int sucstatus){
		super(Id,error,sucstatus);
	}

	
}
