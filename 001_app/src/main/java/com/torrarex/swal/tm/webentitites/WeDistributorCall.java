/*
 * Records one visit to a distributor: who made it, the address and geo location, created and
 * updated details, the call's start and close values, the agreed collection plan and the inventory
 * reports gathered. Inventory reports build up through a synchronized lazy adder or are replaced
 * by the list setter. The collection plan is normalised on the way in.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeDistributorCall extends WeBaseTo{
	public static final long serialVersionUID = -5176366773933492821L;
	public WeAddress address;
	public Long callClose;
	public Long callStart;
	/**
	 * A primitive float that the getter returns boxed as Float, so getCollectionPlan never returns
	 * null.
	 */
	public float collectionPlan;
	public Date createdDate;
	public WeUpDistributor distributor;
	public WeEmployee employee;
	public WeGeo geo;
	public List<WeInventoryReport> inventoryReportTOList;
	public String updatedBy;
	
	
	public WeAddress getAddress() {
		return address;
	}


	public Long getCallClose() {
		return callClose;
	}


	public Long getCallStart() {
		return callStart;
	}


	public Float getCollectionPlan() {
		return collectionPlan;
	}


	public Date getCreatedDate() {
		return createdDate;
	}


	public WeUpDistributor getDistributor() {
		return distributor;
	}


	public WeEmployee getEmployee() {
		return employee;
	}


	public WeGeo getGeo() {
		return geo;
	}


	public List<WeInventoryReport> getInventoryReportTOList() {
		return inventoryReportTOList;
	}
	public String getUpdatedBy() {
		return updatedBy;
	}
	/**
	 * Creates the list on the first add while holding this object's lock, so concurrent first adds
	 * share one list. getInventoryReportTOList stays null until an add or a set.
	 */
	public synchronized void addToInventoryReportToList(WeInventoryReport inventoryReport){
        if(inventoryReportTOList==null)
        {
            inventoryReportTOList = new ArrayList<WeInventoryReport>();
        }
        inventoryReportTOList.add(inventoryReport);
    }

	public void setAddress(WeAddress address) {
		this.address = address;
	}


	public void setCallClose(Long callClose) {
		this.callClose = callClose;
	}


	public void setCallStart(Long callStart) {
		this.callStart = callStart;
	}


	public void setCollectionPlan(Float collectionPlan) {
		// A null plan is stored as 0f; for example, setCollectionPlan(null) followed by
		// getCollectionPlan() gives 0.0. This is needed because the field is primitive and
		// unboxing null would throw.
		this.collectionPlan = collectionPlan == null ? 0f : collectionPlan;
	}


	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}


	public void setDistributor(WeUpDistributor distributor) {
		this.distributor = distributor;
	}


	public void setEmployee(WeEmployee employee) {
		this.employee = employee;
	}


	public void setGeo(WeGeo geo) {
		this.geo = geo;
	}


	public void setInventoryReportTOList(List<WeInventoryReport> inventoryReportTOList) {
		this.inventoryReportTOList = inventoryReportTOList;
	}

	
	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}
}
