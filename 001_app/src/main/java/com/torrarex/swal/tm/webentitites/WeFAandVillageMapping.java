/*
 * Carries the mapping for one FA: the FA's code and id, the TM's code and id, contact entries, and
 * a list of WeFAmapping records that each hold district, tehsil and village codes.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeFAandVillageMapping extends WeBaseTo {
	public List<WeContact> contacts;
	public String faCode;
	/**
	 * The ids are primitive longs, so an unset id reads as 0 rather than null.
	 */
	public long faID;
	public List<WeFAmapping> faMappingTOs;
	public String tmCode;
	public long tmID;

	public List<WeContact> getContacts() {
		return contacts;
	}

	public String getFaCode() {
		return faCode;
	}

	public long getFaID() {
		return faID;
	}

	public List<WeFAmapping> getFaMappingTOs() {
		return faMappingTOs;
	}

	public String getTmCode() {
		return tmCode;
	}

	public long getTmID() {
		return tmID;
	}

	public void setContacts(List<WeContact> contacts) {
		this.contacts = contacts;
	}

	public void setFaCode(String faCode) {
		this.faCode = faCode;
	}

	public void setFaID(long faID) {
		this.faID = faID;
	}

	public void setFaMappingTOs(List<WeFAmapping> faMappingTOs) {
		this.faMappingTOs = faMappingTOs;
	}

	public void setTmCode(String tmCode) {
		this.tmCode = tmCode;
	}

	public void setTmID(long tmID) {
		this.tmID = tmID;
	}
}
