/*
 * Describes a geo type: its name, its division, the geographies of that type, and a parent geo
 * type through parentGeoTypeTO, so types can form a hierarchy. WeDivision lists its geo types, so
 * the two can reference each other when both sides are set.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeGeoType extends WeBaseTo {
	public WeDivision division;
	public List<WeGeo> geographies;
	public String name;
	public WeGeoType parentGeoTypeTO;

	public WeDivision getDivision() {
		return division;
	}

	public List<WeGeo> getGeographies() {
		return geographies;
	}

	public String getName() {
		return name;
	}

	public WeGeoType getParentGeoTypeTO() {
		return parentGeoTypeTO;
	}

	public void setDivision(WeDivision division) {
		this.division = division;
	}

	public void setGeographies(List<WeGeo> geographies) {
		this.geographies = geographies;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentGeoTypeTO(WeGeoType parentGeoTypeTO) {
		this.parentGeoTypeTO = parentGeoTypeTO;
	}
}
