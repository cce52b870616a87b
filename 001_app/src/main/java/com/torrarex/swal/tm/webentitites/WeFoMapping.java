/*
 * Describes an FA's mapping under a TM: the two employee ids, the FA's geo id and its parent geo
 * id, contact entries, and a list of WeDistrictTehsilVillage records. All ids are boxed Longs, so
 * an unset id stays null instead of reading as 0 as in WeFAandVillageMapping.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.List;

public class WeFoMapping extends WeBaseTo{
	public Long faEmployeeId;
	public Long tmEmployeeId;
	public Long faGeoId;
	/**
	 * Holds WeDistrictTehsilVillage items, not the WeFAmapping type used under the same name in
	 * WeFAandVillageMapping.
	 */
	public List<WeDistrictTehsilVillage> faMappingTOs;
	public Long parentGeoId;
	public List<WeContact> contacts;
	public List<WeContact> getContacts() {
		return contacts;
	}
	public Long getFaEmployeeId() {
		return faEmployeeId;
	}
	public Long getFaGeoId() {
		return faGeoId;
	}
	public List<WeDistrictTehsilVillage> getFaMappingTOs() {
		return faMappingTOs;
	}
	public Long getParentGeoId() {
		return parentGeoId;
	}
	public Long getTmEmployeeId() {
		return tmEmployeeId;
	}
	public void setContacts(List<WeContact> contacts) {
		this.contacts = contacts;
	}
	public void setFaEmployeeId(Long faEmployeeId) {
		this.faEmployeeId = faEmployeeId;
	}
	public void setFaGeoId(Long faGeoId) {
		this.faGeoId = faGeoId;
	}
	public void setFaMappingTOs(List<WeDistrictTehsilVillage> faMappingTOs) {
		this.faMappingTOs = faMappingTOs;
	}
	public void setParentGeoId(Long parentGeoId) {
		this.parentGeoId = parentGeoId;
	}
	public void setTmEmployeeId(Long tmEmployeeId) {
		this.tmEmployeeId = tmEmployeeId;
	}
	
	
}
