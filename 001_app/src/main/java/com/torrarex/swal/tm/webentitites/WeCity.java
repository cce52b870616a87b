/*
 * Names a city and links it to its WeState; WeAddress points to this type, giving an address to
 * city to state chain.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeCity extends WeBaseTo {

	public String cityName;
	public WeState state;

	public String getCityName() {
		return cityName;
	}

	public WeState getState() {
		return state;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setState(WeState state) {
		this.state = state;
	}
}
