/*
 * Carries a division's name and its list of WeGeoType entries, which can be replaced whole or
 * built up one entry at a time.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeDivision extends WeBaseTo{
	
	public String name;
	public List<WeGeoType> geoTypes;

	/**
	 * Holds the object's lock while it creates the list on first use, so a null list becomes a
	 * one-element list.
	 */
	public synchronized void addToGeoTypes(WeGeoType geoType){
		if(geoTypes==null){
			geoTypes=new ArrayList<WeGeoType>();
		}
		geoTypes.add(geoType);
	}
	public List<WeGeoType> getGeoTypes() {
		return geoTypes;
	}

	public String getName() {
		return name;
	}

	public void setGeoTypes(List<WeGeoType> geoTypes) {
		this.geoTypes = geoTypes;
	}

	public void setName(String name) {
		this.name = name;
	}
}
