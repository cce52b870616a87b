/*
 * Names a country and collects its WeState entries in a list that stays null until addToStatesList
 * first creates it or setStates supplies one.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeCountry extends WeBaseTo 
{
	
	public String countryName;
	public List<WeState> states;
	

	/**
	 * The instance lock makes the null check and creation one step for concurrent callers of this
	 * method; getStates and setStates take no lock.
	 */
	public synchronized void addToStatesList(WeState state)
	{
		if (states == null) {
			states = new ArrayList<WeState>();
		}

		states.add(state);
	}
	
	public String getCountryName() {
		return countryName;
	}
	public List<WeState> getStates() {
		return states;
	}
	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
	public void setStates(List<WeState> states) {
		this.states = states;
	}
}
