/*
 * Bundles a full name, a contact list, and village, tehsil and district codes with tm and fa
 * employee details and a pending flag. Every field is public with a getter and setter, and nothing
 * here checks any value, so any field may be null.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeCreate extends WeBaseTo
{
	/**
	 * The contacts list is stored as passed, without a copy.
	 */
	public List<WeContact> contacts;

	public String districtCode;
	/**
	 * faCodes is a list while tmCode is a single string, so one object can name several fa codes
	 * but only one tm code; faName and faEmployeeId stay single values beside that list.
	 */
	public List<String> faCodes;
	
	public Long faEmployeeId;
	public String faName;
	public String fullName;
	/**
	 * Boxed Boolean, so it is null rather than false until set.
	 */
	public Boolean pendingStatus;
	
	public String tehsilCode;
	public String tmCode;
	public Long tmEmployeeId;
	public String villageCode;
	public String villageName;
	public List<WeContact> getContacts() {
		return contacts;
	}
	public String getDistrictCode() {
		return districtCode;
	}
	public List<String> getFaCodes() {
		return faCodes;
	}
	public Long getFaEmployeeId() {
		return faEmployeeId;
	}
	public String getFaName() {
		return faName;
	}
	public String getFullName() {
		return fullName;
	}
	public Boolean getPendingStatus() {
		return pendingStatus;
	}
	public String getTehsilCode() {
		return tehsilCode;
	}
	public String getTmCode() {
		return tmCode;
	}
	public Long getTmEmployeeId() {
		return tmEmployeeId;
	}
	public String getVillageCode() {
		return villageCode;
	}
	public String getVillageName() {
		return villageName;
	}
	public void setContacts(List<WeContact> contacts) {
		this.contacts = contacts;
	}
	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}
	public void setFaCodes(List<String> faCodes) {
		this.faCodes = faCodes;
	}
	public void setFaEmployeeId(Long faEmployeeId) {
		this.faEmployeeId = faEmployeeId;
	}
	public void setFaName(String faName) {
		this.faName = faName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public void setPendingStatus(Boolean pendingStatus) {
		this.pendingStatus = pendingStatus;
	}
	public void setTehsilCode(String tehsilCode) {
		this.tehsilCode = tehsilCode;
	}
	public void setTmCode(String tmCode) {
		this.tmCode = tmCode;
	}
	public void setTmEmployeeId(Long tmEmployeeId) {
		this.tmEmployeeId = tmEmployeeId;
	}
	public void setVillageCode(String villageCode) {
		this.villageCode = villageCode;
	}
	public void setVillageName(String villageName) {
		this.villageName = villageName;
	}
}
