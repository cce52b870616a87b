/*
 * Holds one triple of district, tehsil and village codes, and appears in lists inside
 * WeFAandVillageMapping. Unlike most classes here, it implements Serializable directly instead of
 * extending WeBaseTo.
 */
package com.torrarex.swal.tm.webentitites;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeFAmapping implements Serializable {
	public String districtCode;
	public String tehsilCode;
	public String villageCode;

	public String getDistrictCode() {
		return districtCode;
	}

	public String getTehsilCode() {
		return tehsilCode;
	}

	public String getVillageCode() {
		return villageCode;
	}

	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}

	public void setTehsilCode(String tehsilCode) {
		this.tehsilCode = tehsilCode;
	}

	public void setVillageCode(String villageCode) {
		this.villageCode = villageCode;
	}
}
