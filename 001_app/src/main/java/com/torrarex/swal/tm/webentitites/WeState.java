/*
 * Describes a state by its name, its country and the list of its cities, through getters and
 * setters that store whatever they are given. The city list is never created here, so it stays
 * null until it is set.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeState extends WeBaseTo {

	public String stateName;
	public WeCountry country;
	public List<WeCity> cities;

	public List<WeCity> getCities() {
		return cities;
	}

	public WeCountry getCountry() {
		return country;
	}

	public String getStateName() {
		return stateName;
	}

	public void setCities(List<WeCity> cities) {
		this.cities = cities;
	}

	public void setCountry(WeCountry country) {
		this.country = country;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

}
