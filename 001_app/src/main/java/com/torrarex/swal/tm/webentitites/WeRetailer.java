/*
 * Carries one retailer's data as a plain transfer object: public fields with getters and setters,
 * plus two add methods that build the distributor-relation and yearly product-track lists one
 * element at a time. The fields are public, so callers can read or write them directly or through
 * the accessors. No list is copied, so a list passed to a setter is the same list that later add
 * calls append to. A retailer links to its type, details, distributor relations and product
 * tracks, and WeRetailerType can in turn list retailers.
 */
package com.torrarex.swal.tm.webentitites;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeRetailer extends WeEntity {
	/**
	 * Keep this value stable if instances are written with Java serialization, since a changed
	 * value makes earlier serialized forms fail to load.
	 */
	public static final long serialVersionUID = -3643834315864798844L;

	public Long retailerId;

	/**
	 * Boxed Boolean, so it can be null as well as true or false; unboxing a null result from
	 * isUplRetailer into a boolean throws NullPointerException.
	 */
	public Boolean uplRetailer;

	public String villageCode;

	public String tehsilCode;

	public String shopName;

	public WeRetailerType retailerType;

	public List<WeRetailerDistributorRel> retailerDistributorRelList;

	public WeRetailerDetails retailerDetails;

	public List<WeRetailerYearlyProductTrack> retailerYearlyProductTrackList;

	public WeRetailerDetails getRetailerDetails() {
		return retailerDetails;
	}

	public List<WeRetailerDistributorRel> getRetailerDistributorRelList() {
		return retailerDistributorRelList;
	}

	public Long getRetailerId() {
		return retailerId;
	}

	public WeRetailerType getRetailerType() {
		return retailerType;
	}

	public List<WeRetailerYearlyProductTrack> getRetailerYearlyProductTrackList() {
		return retailerYearlyProductTrackList;
	}

	public String getShopName() {
		return shopName;
	}

	public String getTehsilCode() {
		return tehsilCode;
	}

	public String getVillageCode() {
		return villageCode;
	}

	public Boolean isUplRetailer() {
		return uplRetailer;
	}

	public void setRetailerDetails(WeRetailerDetails retailerDetails) {
		this.retailerDetails = retailerDetails;
	}

	public void setRetailerDistributorRelList(
			List<WeRetailerDistributorRel> retailerDistributorRelList) {
		this.retailerDistributorRelList = retailerDistributorRelList;
	}

	public void setRetailerId(Long retailerId) {
		this.retailerId = retailerId;
	}

	public void setRetailerType(WeRetailerType retailerType) {
		this.retailerType = retailerType;
	}

	public void setRetailerYearlyProductTrackList(
			List<WeRetailerYearlyProductTrack> retailerYearlyProductTrackList) {
		this.retailerYearlyProductTrackList = retailerYearlyProductTrackList;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setTehsilCode(String tehsilCode) {
		this.tehsilCode = tehsilCode;
	}

	public void setUplRetailer(Boolean uplRetailer) {
		this.uplRetailer = uplRetailer;
	}

	public void setVillageCode(String villageCode) {
		this.villageCode = villageCode;
	}

	/**
	 * Creates the list only on the first add, so a retailer that never had a relation added keeps
	 * a null list rather than an empty one; nulls and duplicates are appended as given.
	 */
	public void addToRetailerDistributorRelList(
			WeRetailerDistributorRel weRetailerDistributorRel) {
		if (retailerDistributorRelList == null) {
			retailerDistributorRelList = new ArrayList<WeRetailerDistributorRel>();
		}
		retailerDistributorRelList.add(weRetailerDistributorRel);
	}

	/**
	 * Same lazy creation as the relation list: getRetailerYearlyProductTrackList returns null
	 * until this or the setter has run.
	 */
	public void addToRetailerYearlyProductTrackList(
			WeRetailerYearlyProductTrack weRetailerYearlyProductTrack) {
		if (retailerYearlyProductTrackList == null) {
			retailerYearlyProductTrackList = new ArrayList<WeRetailerYearlyProductTrack>();
		}
		retailerYearlyProductTrackList.add(weRetailerYearlyProductTrack);
	}

}
