/*
 * Names a retailer type and can hold the retailers of that type, with the list created on the
 * first addToRetailerList call.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeRetailerType extends WeBaseTo {
	public String retailerType;
	/**
	 * A retailer here can point back to this type through its own retailerType field, but nothing
	 * in this class sets that link, so keeping the two sides consistent is left to callers.
	 */
	public List<WeRetailer> retailers;

	public void addToRetailerList(WeRetailer retailer) {
		if (retailers == null) {
			retailers = new ArrayList<WeRetailer>();
		}
		retailers.add(retailer);
	}

	public String getRetailerType() {
		return retailerType;
	}

	public List<WeRetailer> getRetailers() {
		return retailers;
	}

	public void setRetailerType(String retailerType) {
		this.retailerType = retailerType;
	}

	public void setRetailers(List<WeRetailer> retailers) {
		this.retailers = retailers;
	}

}
