/*
 * Extends WeEntity with a distributor's customer code, collection plan, outstanding entries and
 * yearly per-product tracks. Each track can point back here through its distributor field.
 */
package com.torrarex.swal.tm.webentitites;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeDistributor extends WeEntity{

/**
 * Boxed, so an absent plan stays null here, whereas WeDistributorCall turns a null plan into 0.
 */
public Float collectionPlan;
	
	public String customerCode;
	
	public List<WeDistributorYearlyProductTrack> distributorYearlyProductTracksList;
	public List<WeOutstanding> outstandings;
	
	public WeDistributor() {
		//no default implementation
	}
	
	/**
	 * Despite its name, this appends to distributorYearlyProductTracksList, creating the list on
	 * first use. It neither sets the item's distributor field nor takes a lock.
	 */
	public void addToPlannedItemList(WeDistributorYearlyProductTrack item) {
    	
    	if (distributorYearlyProductTracksList == null) {
    		distributorYearlyProductTracksList = new ArrayList<WeDistributorYearlyProductTrack>();
    	}
    	distributorYearlyProductTracksList.add(item);
    }	

	public Float getCollectionPlan() {
		return collectionPlan;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public List<WeDistributorYearlyProductTrack> getDistributorYearlyProductTracksList() {
		return distributorYearlyProductTracksList;
	}

	public List<WeOutstanding> getOutstandings() {
		return outstandings;
	}

	public void setCollectionPlan(Float collectionPlan) {
		this.collectionPlan = collectionPlan;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public void setDistributorYearlyProductTracksList(
			List<WeDistributorYearlyProductTrack> distributorYearlyProductTracksList) {
		this.distributorYearlyProductTracksList = distributorYearlyProductTracksList;
	}

	public void setOutstandings(List<WeOutstanding> outstandings) {
		this.outstandings = outstandings;
	}
}
