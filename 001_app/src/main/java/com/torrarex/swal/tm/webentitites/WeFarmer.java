/*
 * Extends WeEntity with a farmer's details: father's name, mobile number, district, tehsil and
 * village codes, an opinion-leader flag, a category, total cultivated area and a list of crops
 * grown. The crop list can be set whole or grown one item at a time through either of two add
 * methods.
 */
package com.torrarex.swal.tm.webentitites;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeFarmer extends WeEntity {

	public String fathersFullName;
	public String mobileNumber;
	public List<WeCropGrown> cropGrownList;
	public String villageCode;
	public String districtCode;
	public String tehsilCode;
	public Boolean opinionLeader;
	public WeCategory category;
	public Double totalCultivatedArea;

	
	/**
	 * Creates the list on first use and then appends to it. This method holds the object's lock,
	 * while addToWeGrownList does the same work without it.
	 */
	public synchronized void addToCropGrownsList(WeCropGrown cropGrown){
		if(cropGrownList == null){
			cropGrownList = new ArrayList<WeCropGrown>();
		}
		cropGrownList.add(cropGrown);
	}
	
	public void addToWeGrownList(WeCropGrown weGrown) {
		if (cropGrownList == null) {
			cropGrownList = new ArrayList<WeCropGrown>();
		}
		cropGrownList.add(weGrown);
	}

	
	public WeCategory getCategory() {
		return category;
	}

	public List<WeCropGrown> getCropGrownList() {
		return cropGrownList;
	}

	public String getDistrictCode() {
		return districtCode;
	}

	public String getFathersFullName() {
		return fathersFullName;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	/**
	 * getOpinionLeader and isOpinionLeader return the same boxed field, so either returns null
	 * when the flag was never set.
	 */
	public Boolean getOpinionLeader() {
		return opinionLeader;
	}

	public String getTehsilCode() {
		return tehsilCode;
	}

	public Double getTotalCultivatedArea() {
		return totalCultivatedArea;
	}
	public String getVillageCode() {
		return villageCode;
	}
	public Boolean isOpinionLeader() {
		return opinionLeader;
	}

	public void setCategory(WeCategory category) {
		this.category = category;
	}

	public void setCropGrownList(List<WeCropGrown> cropGrownList) {
		this.cropGrownList = cropGrownList;
	}

	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}

	public void setFathersFullName(String fathersFullName) {
		this.fathersFullName = fathersFullName;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public void setOpinionLeader(Boolean opinionLeader) {
		this.opinionLeader = opinionLeader;
	}

	public void setTehsilCode(String tehsilCode) {
		this.tehsilCode = tehsilCode;
	}

	/**
	 * Takes a primitive double that is boxed into the Double field, so this setter cannot store
	 * null; the field is null only until it is first set.
	 */
	public void setTotalCultivatedArea(double cultivatedArea) {
		this.totalCultivatedArea = cultivatedArea;
		
	}

	public void setVillageCode(String villageCode) {
		this.villageCode = villageCode;
	}
}
