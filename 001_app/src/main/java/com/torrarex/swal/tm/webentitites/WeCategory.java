/*
 * Groups a list of WeFarmer entries under one category string; it has no add helper, so the list
 * is null unless set through setFarmers or the public field.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeCategory extends WeBaseTo {
	
	public String category;
	public List<WeFarmer> farmers;

	public String getCategory() {
		return category;
	}

	public List<WeFarmer> getFarmers() {
		return farmers;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setFarmers(List<WeFarmer> farmers) {
		this.farmers = farmers;
	}

}
