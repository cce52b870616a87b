/*
 * Describes an employee for transfer: identifying strings, status flags, contacts, two addresses,
 * a profile picture reference, the division and the villages mapped to the employee. Most
 * accessors pass fields straight through. The deputed and transferred getters turn a missing value
 * into false. Contacts can be built up one at a time through addToContactsList.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeEmployee extends WeBaseTo {
	/**
	 * Constant serialization version; changing it makes earlier serialized instances incompatible.
	 */
	public static final long serialVersionUID = 1L;
	public String code;
	public String dob;
	public String doj;
	public String fullName;
	/**
	 * Boxed Boolean, so an absent value stays null; unlike deputed and transferred,
	 * getPendingStatus returns that null as is.
	 */
	public Boolean pendingStatus;
	public String status;
	public Boolean transferred;
	
	public List<WeContact> contacts;
	public Long profilePicMediaId;
	public String profilePhotoLink;
	public WeAddress currentAddress;
	public WeAddress permanentAddress;
	public WeDivision division;
	
	/**
	 * Mapped villages are kept both as WeGeo objects and as a plain string list; the setters fill
	 * them independently, so nothing keeps the two in step.
	 */
	public List<WeGeo> mappedVillages;
	public List<String> mappedVillageList;
	
	public Boolean deputed;

	/**
	 * Synchronized lazy creation: the first call replaces a null list with a new ArrayList, later
	 * calls append, and duplicates are not checked.
	 */
	public synchronized void addToContactsList(WeContact contact) {
		if (contacts == null) {
			contacts = new ArrayList<WeContact>();
		}
		contacts.add(contact);
	}

	public String getCode() {
		return code;
	}

	public List<WeContact> getContacts() {
		return contacts;
	}

	public WeAddress getCurrentAddress() {
		return currentAddress;
	}

	/**
	 * Null means not set and is reported as false, so callers can unbox the result without a null
	 * check; for example, after setDeputed(null) this returns FALSE.
	 */
	public Boolean getDeputed() {
		return deputed==null?Boolean.FALSE:deputed;
	}

	public WeDivision getDivision() {
		return division;
	}

	public String getDob() {
		return dob;
	}

	public String getDoj() {
		return doj;
	}

	public String getFullName() {
		return fullName;
	}

	public List<String> getMappedVillageList() {
		return mappedVillageList;
	}

	public List<WeGeo> getMappedVillages() {
		return mappedVillages;
	}

	public Boolean getPendingStatus() {
		return pendingStatus;
	}

	public WeAddress getPermanentAddress() {
		return permanentAddress;
	}

	public String getProfilePhotoLink() {
		return profilePhotoLink;
	}

	public Long getProfilePicMediaId() {
		return profilePicMediaId;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Same null-to-false rule as getDeputed; the field itself keeps null, and only this getter
	 * hides it.
	 */
	public Boolean getTransferred() {
		return transferred==null?Boolean.FALSE:transferred;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setContacts(List<WeContact> contacts) {
		this.contacts = contacts;
	}

	public void setCurrentAddress(WeAddress currentAddress) {
		this.currentAddress = currentAddress;
	}

	public void setDeputed(Boolean deputed) {
		this.deputed = deputed;
	}

	public void setDivision(WeDivision division) {
		this.division = division;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public void setDoj(String doj) {
		this.doj = doj;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setMappedVillageList(List<String> mappedVillageList) {
		this.mappedVillageList = mappedVillageList;
	}

	public void setMappedVillages(List<WeGeo> mappedVillages) {
		this.mappedVillages = mappedVillages;
	}

	public void setPendingStatus(Boolean pendingStatus) {
		this.pendingStatus = pendingStatus;
	}

	public void setPermanentAddress(WeAddress permanentAddress) {
		this.permanentAddress = permanentAddress;
	}

	public void setProfilePhotoLink(String profilePhotoLink) {
		this.profilePhotoLink = profilePhotoLink;
	}

	public void setProfilePicMediaId(Long profilePicMediaId) {
		this.profilePicMediaId = profilePicMediaId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTransferred(Boolean transferred) {
		this.transferred = transferred;
	}
}
