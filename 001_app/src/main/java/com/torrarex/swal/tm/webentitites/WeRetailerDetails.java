/*
 * Holds a retailer's detail record: tax number, geo-tag flag, last visit, proprietor name,
 * location codes and a turnover list that is built one entry at a time. Three constructors are
 * offered: an empty one, a base-class form carrying an id, an error and a status code, and a full
 * form that sets every scalar field except the turnover list.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;
import com.torrarex.salesforce.webentities.WeError;

import java.util.ArrayList;
import java.util.List;

public class WeRetailerDetails extends WeBaseTo {
	public static final long serialVersionUID = 8765660877971737127L;

	public String tinNumber;
	public Boolean geoTagged;
	/**
	 * Stored as a Long and passed through unchanged by the constructor and setter; no date
	 * conversion happens in this class.
	 */
	public Long lastVisit;
	public List<WeTurnOverDetails> turnOverDetailsList;
	public Long retailerId;
	public String proprietaryName;
	public Boolean uplRetailer;
	public String villageCode;
	public String tehsilCode;

	public WeRetailerDetails() {
	}

	/**
	 * Delegates to the WeBaseTo constructor; every field declared in this class stays null.
	 */
	public WeRetailerDetails(Long id, WeError error, int statusCode) {
		super(id, error, statusCode);
	}

	/**
	 * Maps shorter parameter names onto fields: tehsil to tehsilCode, village to villageCode,
	 * lastVisited to lastVisit. Tehsil and village are both Strings, so swapping them still
	 * compiles. The turnover list stays null until addToTurnOverDetailsList or its setter runs.
	 */
	public WeRetailerDetails(Long retailerId, String tinNumber,
			Boolean isUplRetailer, Boolean geoTagged, String tehsil,
			String village, Long lastVisited, String proprietaryName) {
		this.retailerId = retailerId;
		this.tinNumber = tinNumber;
		this.uplRetailer = isUplRetailer;
		this.geoTagged = geoTagged;
		this.tehsilCode = tehsil;
		this.villageCode = village;
		this.lastVisit = lastVisited;
		this.proprietaryName = proprietaryName;
	}

	/**
	 * Creates the list on the first add, so details with no turnover entries keep a null list.
	 */
	public void addToTurnOverDetailsList(
			WeTurnOverDetails weTurnOverDetails) {
		if (turnOverDetailsList == null) {
			turnOverDetailsList = new ArrayList<WeTurnOverDetails>();
		}
		turnOverDetailsList.add(weTurnOverDetails);
	}

	public Boolean getGeoTagged() {
		return geoTagged;
	}

	public Long getLastVisit() {
		return lastVisit;
	}

	public String getProprietaryName() {
		return proprietaryName;
	}

	public Long getRetailerId() {
		return retailerId;
	}

	public String getTehsilCode() {
		return tehsilCode;
	}

	public String getTinNumber() {
		return tinNumber;
	}

	public List<WeTurnOverDetails> getTurnOverDetailsList() {
		return turnOverDetailsList;
	}

	public Boolean getUplRetailer() {
		return uplRetailer;
	}

	public String getVillageCode() {
		return villageCode;
	}

	public void setGeoTagged(Boolean geoTagged) {
		this.geoTagged = geoTagged;
	}

	public void setLastVisit(Long lastVisit) {
		this.lastVisit = lastVisit;
	}

	public void setProprietaryName(String proprietaryName) {
		this.proprietaryName = proprietaryName;
	}

	public void setRetailerId(Long retailerId) {
		this.retailerId = retailerId;
	}

	public void setTehsilCode(String tehsilCode) {
		this.tehsilCode = tehsilCode;
	}

	public void setTinNumber(String tinNumber) {
		this.tinNumber = tinNumber;
	}

	public void setTurnOverDetailsList(
			List<WeTurnOverDetails> turnOverDetailsList) {
		this.turnOverDetailsList = turnOverDetailsList;
	}

	public void setUplRetailer(Boolean uplRetailer) {
		this.uplRetailer = uplRetailer;
	}

	public void setVillageCode(String villageCode) {
		this.villageCode = villageCode;
	}

}
