/*
 * Groups what one retailer call carries: a full retailer, its product quantity tracks, its
 * distributor relations and a tmOrFa string. It reuses WeRetailer and WeRetailerYearlyProductTrack
 * for these, and each add method creates its list on first use.
 */
package com.torrarex.swal.tm.webentitites;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeRetailerCall extends WeEntityCall {
	/**
	 * Holds a whole WeRetailer object, which can carry its own distributor and product-track lists
	 * separate from the two lists on this call.
	 */
	public WeRetailer retailerDetails;
	public List<WeRetailerYearlyProductTrack> retailerProductDataList;
	public List<WeRetailerDistributorRel> retailerDistributorRelList;
	public String tmOrFa;

	/**
	 * Lazily creates the list, so callers reading an untouched list get null and must handle it.
	 */
	public void addToRetailerDistributorRelList(
			WeRetailerDistributorRel weRetailerDistributorRel) {
		if (retailerDistributorRelList == null) {
			retailerDistributorRelList = new ArrayList<WeRetailerDistributorRel>();
		}
		retailerDistributorRelList.add(weRetailerDistributorRel);
	}

	/**
	 * Appends to retailerProductDataList, creating it on the first call; elements are stored as
	 * given.
	 */
	public void addToRetailerProductDataList(
			WeRetailerYearlyProductTrack weRetailerProductData) {
		if (retailerProductDataList == null) {
			retailerProductDataList = new ArrayList<WeRetailerYearlyProductTrack>();
		}
		retailerProductDataList.add(weRetailerProductData);
	}

	public WeRetailer getRetailerDetails() {
		return retailerDetails;
	}

	public List<WeRetailerDistributorRel> getRetailerDistributorRelList() {
		return retailerDistributorRelList;
	}

	public List<WeRetailerYearlyProductTrack> getRetailerProductDataList() {
		return retailerProductDataList;
	}

	public String getTmOrFa() {
		return tmOrFa;
	}

	public void setRetailerDetails(WeRetailer weRetailerDetails) {
		this.retailerDetails = weRetailerDetails;
	}

	public void setRetailerDistributorRelList(
			List<WeRetailerDistributorRel> weRetailerDistributorRelList) {
		this.retailerDistributorRelList = weRetailerDistributorRelList;
	}

	public void setRetailerProductDataList(
			List<WeRetailerYearlyProductTrack> weRetailerProductDataList) {
		this.retailerProductDataList = weRetailerProductDataList;
	}

	public void setTmOrFa(String tmOrFa) {
		this.tmOrFa = tmOrFa;
	}

}
