/*
 * Carries one case record: a conversion flag, a creation timestamp, farmer name, village code,
 * service, crops, products and a list of case-employee relations. The relation list has only a
 * whole-list setter, so callers build the list before setting it.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeSfdcCase extends WeBaseTo {
	public static final long serialVersionUID = -4696129242377159844L;
	public Boolean convert;
	/**
	 * A Long passed through unchanged; no conversion to a date happens in this class.
	 */
	public Long creationDateSfdc;
	public String farmerName;
	public String villageCode;
	public String caseService;
	/**
	 * Crops and products are each held as one String rather than a list, so any splitting into
	 * separate items happens outside this class.
	 */
	public String crops;
	public String products;
	/**
	 * There is no add helper here, so getCaseEmployeeRels returns null until setCaseEmployeeRels
	 * is called or the field is assigned.
	 */
	public List<WeRelSfdcCaseFo> caseEmployeeRels;

	public List<WeRelSfdcCaseFo> getCaseEmployeeRels() {
		return caseEmployeeRels;
	}

	public String getCaseService() {
		return caseService;
	}

	public Boolean getConvert() {
		return convert;
	}

	public Long getCreationDateSfdc() {
		return creationDateSfdc;
	}

	public String getCrops() {
		return crops;
	}

	public String getFarmerName() {
		return farmerName;
	}

	public String getProducts() {
		return products;
	}

	public String getVillageCode() {
		return villageCode;
	}

	public void setCaseEmployeeRels(List<WeRelSfdcCaseFo> caseEmployeeRels) {
		this.caseEmployeeRels = caseEmployeeRels;
	}

	public void setCaseService(String caseService) {
		this.caseService = caseService;
	}

	public void setConvert(Boolean convert) {
		this.convert = convert;
	}

	public void setCreationDateSfdc(Long creationDateSfdc) {
		this.creationDateSfdc = creationDateSfdc;
	}

	public void setCrops(String crops) {
		this.crops = crops;
	}

	public void setFarmerName(String farmerName) {
		this.farmerName = farmerName;
	}

	public void setProducts(String products) {
		this.products = products;
	}

	public void setVillageCode(String villageCode) {
		this.villageCode = villageCode;
	}

}
