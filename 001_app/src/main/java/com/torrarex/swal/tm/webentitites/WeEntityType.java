/*
 * Pairs an entity type string with the id of a geo type, as a plain data object with matching
 * getters and setters.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeEntityType extends WeBaseTo {
	public Long geoTypeId;
	public String type;

	public Long getGeoTypeId() {
		return geoTypeId;
	}

	public String getType() {
		return type;
	}

	public void setGeoTypeId(Long geoTypeId) {
		this.geoTypeId = geoTypeId;
	}

	public void setType(String type) {
		this.type = type;
	}
}
