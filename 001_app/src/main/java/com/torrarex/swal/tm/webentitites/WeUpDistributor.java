/*
 * Describes one distributor: its sales office, customer, territory, zone and division, a
 * collection plan figure, two separate address objects, and lists of inventory report and
 * outstanding records. Most members are plain accessors. addToInventoryReportTOList is the only
 * method with logic: it creates the inventory list on first use, so items can be appended without
 * calling the setter first.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeUpDistributor extends WeBaseTo {

	public static final long serialVersionUID = -4536857981484479338L;
	public String salesOfficeName;
    public String customerName;
    public String territoryCode;
    public String zone;
    /**
     * A primitive int, so an unset division reads as 0 rather than null, and 0 cannot be told
     * apart from an explicit 0.
     */
    public int division;
    public String customerCode;
    public String asmName;
    /**
     * A boxed Float that stays null until set, unlike division.
     */
    public Float  collectionPlan;
    public WeAddress address;
    public List<WeInventoryReport > inventoryReportTOList;
    /**
     * No add helper exists for this list, so it stays null until setDistributorOutstandingTOList
     * is called.
     */
    public List<WeDistributorOutstanding> distributorOutstandingTOList;
    /**
     * address and distributorAddress are separate fields of different types; setting one leaves
     * the other unchanged.
     */
    public WeDistributorAddress distributorAddress;
    /**
     * Creates an ArrayList only when the list is null, then appends, so after
     * setInventoryReportTOList(null) two calls give a list of size 2. Duplicates and null items
     * are appended as given. If the setter installed a list that rejects add, this call throws
     * UnsupportedOperationException.
     */
    public void addToInventoryReportTOList(WeInventoryReport item){
        if (inventoryReportTOList == null) {
            inventoryReportTOList = new ArrayList<>();
        }
        this.inventoryReportTOList.add(item);


    }

	public WeAddress getAddress() {
		return address;
	}

	public String getAsmName() {
		return asmName;
	}

	public Float getCollectionPlan() {
		return collectionPlan;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public String getCustomerName() {
		return customerName;
	}

	public WeDistributorAddress getDistributorAddress() {
		return distributorAddress;
	}

	public List<WeDistributorOutstanding> getDistributorOutstandingTOList() {
		return distributorOutstandingTOList;
	}

	public int getDivision() {
		return division;
	}

	public List<WeInventoryReport> getInventoryReportTOList() {
		return inventoryReportTOList;
	}

	public String getSalesOfficeName() {
		return salesOfficeName;
	}

	public String getTerritoryCode() {
		return territoryCode;
	}

	public String getZone() {
		return zone;
	}

	public void setAddress(WeAddress address) {
		this.address = address;
	}

	public void setAsmName(String asmName) {
		this.asmName = asmName;
	}

	public void setCollectionPlan(Float collectionPlan) {
		this.collectionPlan = collectionPlan;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setDistributorAddress(WeDistributorAddress distributorAddress) {
		this.distributorAddress = distributorAddress;
	}

	public void setDistributorOutstandingTOList(List<WeDistributorOutstanding> distributorOutstandingTOList) {
		this.distributorOutstandingTOList = distributorOutstandingTOList;
	}

	public void setDivision(int division) {
		this.division = division;
	}

	/**
	 * Replaces the whole list, so items appended earlier through addToInventoryReportTOList are
	 * dropped; a list passed here is the one later calls to the add method append to.
	 */
	public void setInventoryReportTOList(List<WeInventoryReport> inventoryReportTOList) {
		this.inventoryReportTOList = inventoryReportTOList;
	}

	public void setSalesOfficeName(String salesOfficeName) {
		this.salesOfficeName = salesOfficeName;
	}

	public void setTerritoryCode(String territoryCode) {
		this.territoryCode = territoryCode;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}


}
