/*
 * Holds one sync payload: the user's role and group, a single employee and country, the last
 * password reset time, a syncTime value, and about thirty lists or objects of master and activity
 * records. It is a plain data carrier in which every field is public and each accessor only reads
 * or replaces one field, with no validation, copying or defaulting, so every list stays null until
 * something sets it. Two accessor pairs are named differently from their fields:
 * getRetailers/setRetailers share retailerList with getRetailerList/setRetailerList, and
 * getDemos/setDemos read and write demoCampaignTOs. No call order is required, and writing a
 * public field directly has the same effect as calling its setter.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeSyncData extends WeBaseTo {

	/**
	 * Java serialization reads this constant only if the class is Serializable through WeBaseTo,
	 * and changing it makes instances serialized under the old value fail to load.
	 */
	public static final long serialVersionUID = 1L;
	public String role;
	public String group;
	/**
	 * The password reset time is held as a WeDate object while syncTime is a Long, so the two
	 * times are stored in different forms.
	 */
	public WeDate lastPasswordResetAt;
	/**
	 * This single employee is separate from the employees and fieldAgents lists below, which hold
	 * the same WeEmployee type; nothing here links or keeps the three in step.
	 */
	public WeEmployee employee;
	public WeCountry country;
	public List<WeSeason> seasons;
	public List<WeCrop> crops;
	public List<WeCategory> categories;
	public List<WeMaterialGrp> materialGroups;
	public List<WeBrand> brands;
	public List<WeUpDistributor> distributors;
	public List<WeNotification> notifications;
	/**
	 * retailerList is reached by two accessor pairs, getRetailerList/setRetailerList and
	 * getRetailers/setRetailers, so a write through either is seen by both reads.
	 */
	public List<WeRetailer> retailerList;
	public List<WeSfdcCase> cases;
	public List<WeRelEmployeeGeo> employeeGeoRels;
	public List<WeRelGeo> geographyRels;
	public List<WeGeo> geographies;
	public List<WeFieldVillage> fieldVillages;
	public List<WeGeoType> geoTypes;
	public List<WeFarmer> farmers;
	/**
	 * Exposed through getDemos and setDemos; under Jackson bean introspection that pair forms a
	 * property named demos, apart from the field's own name, though both reach the same list.
	 */
	public List<WeDemo> demoCampaignTOs;
	public List<WeGroupMeeting> groupMeetingTOs;
	public List<WePlannedTarget> plannedTargets;
	public List<WeFoOperations> foRequestDetails;
	public List<WeEmployee> employees;
	public List<WeEntityType> entityTypes;
	public List<WeReasonMasterList> reasonMasterList;
	public List<WeAssignedTerritory> assignedTerritories;
	public List<WeDistributorCollection> distributorCollections;
	public List<WeEmployee> fieldAgents;
	/**
	 * A boxed Long that is null until set, so unboxing getSyncTime() into a long before then
	 * throws NullPointerException.
	 */
	public Long syncTime;
    public WeActualSalesTO actualSales;
    public List<WeInventory> inventoryTOs;
    /**
     * Declared as ArrayList rather than List, unlike the other collections, so its setter accepts
     * only an ArrayList and any other List type must be copied into one first.
     */
    public ArrayList<WeCompetitorData> competitorsTOs;
    public List<WeRetailerType> retailerTypes;
    public List<WeArtifact> artifacts;
    public List<WeArtifactType> artifactTypes;
    public List<WeBelraRa> monthlyBeatPlans;
    public List<WeAvVan> avVanTOs;
    public WeAppVersion appVersion;
	
	/**
	 * Each getter returns the held reference itself rather than a copy, so a caller that modifies
	 * a returned list changes this object's data.
	 */
	public WeActualSalesTO getActualSales() {
		return actualSales;
	}

	public WeAppVersion getAppVersion() {
		return appVersion;
	}

	public List<WeArtifactType> getArtifactTypes() {
		return artifactTypes;
	}

	public List<WeArtifact> getArtifacts() {
		return artifacts;
	}

	public List<WeAssignedTerritory> getAssignedTerritories() {
		return assignedTerritories;
	}

	public List<WeAvVan> getAvVanTOs() {
		return avVanTOs;
	}

	public List<WeBrand> getBrands() {
		return brands;
	}

	public List<WeSfdcCase> getCases() {
		return cases;
	}

	public List<WeCategory> getCategories() {
		return categories;
	}

	public ArrayList<WeCompetitorData> getCompetitorsTOs() {
		return competitorsTOs;
	}

	public WeCountry getCountry() {
		return country;
	}

	public List<WeCrop> getCrops() {
		return crops;
	}

	public List<WeDemo> getDemos() {
		return demoCampaignTOs;
	}

	public List<WeDistributorCollection> getDistributorCollections() {
		return distributorCollections;
	}

	public List<WeUpDistributor> getDistributors() {
		return distributors;
	}

	public WeEmployee getEmployee() {
		return employee;
	}

	public List<WeRelEmployeeGeo> getEmployeeGeoRels() {
		return employeeGeoRels;
	}

	public List<WeEmployee> getEmployees() {
		return employees;
	}

	public List<WeEntityType> getEntityTypes() {
		return entityTypes;
	}

	public List<WeFarmer> getFarmers() {
		return farmers;
	}

	public List<WeEmployee> getFieldAgents() {
		return fieldAgents;
	}

	public List<WeFieldVillage> getFieldVillages() {
		return fieldVillages;
	}

	public List<WeFoOperations> getFoRequestDetails() {
		return foRequestDetails;
	}

	public List<WeGeoType> getGeoTypes() {
		return geoTypes;
	}

	public List<WeGeo> getGeographies() {
		return geographies;
	}

	public List<WeRelGeo> getGeographyRels() {
		return geographyRels;
	}

	public String getGroup() {
		return group;
	}

	public List<WeGroupMeeting> getGroupMeetingTOs() {
		return groupMeetingTOs;
	}

	public List<WeInventory> getInventoryTOs() {
		return inventoryTOs;
	}

	public WeDate getLastPasswordResetAt() {
		return lastPasswordResetAt;
	}

	public List<WeMaterialGrp> getMaterialGroups() {
		return materialGroups;
	}

	public List<WeBelraRa> getMonthlyBeatPlans() {
		return monthlyBeatPlans;
	}

	public List<WeNotification> getNotifications() {
		return notifications;
	}

	public List<WePlannedTarget> getPlannedTargets() {
		return plannedTargets;
	}

	public List<WeReasonMasterList> getReasonMasterList() {
		return reasonMasterList;
	}

	public List<WeRetailer> getRetailerList() {
		return retailerList;
	}

	public List<WeRetailerType> getRetailerTypes() {
		return retailerTypes;
	}

	/**
	 * Alias of getRetailerList; both return the same retailerList object.
	 */
	public List<WeRetailer> getRetailers() {
		return retailerList;
	}

	public String getRole() {
		return role;
	}

	public List<WeSeason> getSeasons() {
		return seasons;
	}

	public Long getSyncTime() {
		return syncTime;
	}

	/**
	 * Each setter replaces the reference outright, null included, and keeps no copy, so later
	 * changes the caller makes to the passed list show up here.
	 */
	public void setActualSales(WeActualSalesTO actualSales) {
		this.actualSales = actualSales;
	}

	public void setAppVersion(WeAppVersion appVersion) {
		this.appVersion = appVersion;
	}

	public void setArtifactTypes(List<WeArtifactType> artifactTypes) {
		this.artifactTypes = artifactTypes;
	}

	public void setArtifacts(List<WeArtifact> artifacts) {
		this.artifacts = artifacts;
	}

	public void setAssignedTerritories(List<WeAssignedTerritory> assignedTerritories) {
		this.assignedTerritories = assignedTerritories;
	}

	public void setAvVanTOs(List<WeAvVan> avVanTOs) {
		this.avVanTOs = avVanTOs;
	}

	public void setBrands(List<WeBrand> brands) {
		this.brands = brands;
	}

	public void setCases(List<WeSfdcCase> cases) {
		this.cases = cases;
	}

	public void setCategories(List<WeCategory> categories) {
		this.categories = categories;
	}

	public void setCompetitorsTOs(ArrayList<WeCompetitorData> competitorsTOs) {
		this.competitorsTOs = competitorsTOs;
	}

	public void setCountry(WeCountry country) {
		this.country = country;
	}

	public void setCrops(List<WeCrop> crops) {
		this.crops = crops;
	}

	/**
	 * Writes demoCampaignTOs; no setter is named after that field itself.
	 */
	public void setDemos(List<WeDemo> demoCampaignTOs) {
		this.demoCampaignTOs = demoCampaignTOs;
	}

	public void setDistributorCollections(List<WeDistributorCollection> distributorCollections) {
		this.distributorCollections = distributorCollections;
	}

	public void setDistributors(List<WeUpDistributor> distributors) {
		this.distributors = distributors;
	}

	public void setEmployee(WeEmployee employee) {
		this.employee = employee;
	}

	public void setEmployeeGeoRels(List<WeRelEmployeeGeo> employeeGeoRels) {
		this.employeeGeoRels = employeeGeoRels;
	}

	public void setEmployees(List<WeEmployee> employees) {
		this.employees = employees;
	}

	public void setEntityTypes(List<WeEntityType> entityTypes) {
		this.entityTypes = entityTypes;
	}

	public void setFarmers(List<WeFarmer> farmers) {
		this.farmers = farmers;
	}

	public void setFieldAgents(List<WeEmployee> fieldAgents) {
		this.fieldAgents = fieldAgents;
	}

	public void setFieldVillages(List<WeFieldVillage> fieldVillages) {
		this.fieldVillages = fieldVillages;
	}

	public void setFoRequestDetails(List<WeFoOperations> foRequestDetails) {
		this.foRequestDetails = foRequestDetails;
	}

	public void setGeoTypes(List<WeGeoType> geoTypes) {
		this.geoTypes = geoTypes;
	}

	public void setGeographies(List<WeGeo> geographies) {
		this.geographies = geographies;
	}

	public void setGeographyRels(List<WeRelGeo> geographyRels) {
		this.geographyRels = geographyRels;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setGroupMeetingTOs(List<WeGroupMeeting> groupMeetingTOs) {
		this.groupMeetingTOs = groupMeetingTOs;
	}

	public void setInventoryTOs(List<WeInventory> inventoryTOs) {
		this.inventoryTOs = inventoryTOs;
	}

	public void setLastPasswordResetAt(WeDate lastPasswordResetAt) {
		this.lastPasswordResetAt = lastPasswordResetAt;
	}

	public void setMaterialGroups(List<WeMaterialGrp> materialGroups) {
		this.materialGroups = materialGroups;
	}

	public void setMonthlyBeatPlans(List<WeBelraRa> monthlyBeatPlans) {
		this.monthlyBeatPlans = monthlyBeatPlans;
	}

	public void setNotifications(List<WeNotification> notifications) {
		this.notifications = notifications;
	}

	public void setPlannedTargets(List<WePlannedTarget> plannedTargets) {
		this.plannedTargets = plannedTargets;
	}

	public void setReasonMasterList(List<WeReasonMasterList> reasonMasterList) {
		this.reasonMasterList = reasonMasterList;
	}

	public void setRetailerList(List<WeRetailer> retailerList) {
		this.retailerList = retailerList;
	}

	public void setRetailerTypes(List<WeRetailerType> retailerTypes) {
		this.retailerTypes = retailerTypes;
	}

	/**
	 * Writes retailerList, the same field setRetailerList writes, so whichever of the two runs
	 * last wins.
	 */
	public void setRetailers(List<WeRetailer> retailers) {
		this.retailerList = retailers;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setSeasons(List<WeSeason> seasons) {
		this.seasons = seasons;
	}

	/**
	 * Stores null as given; no check or default is applied for a missing sync time.
	 */
	public void setSyncTime(Long syncTime) {
		this.syncTime = syncTime;
	}
}
