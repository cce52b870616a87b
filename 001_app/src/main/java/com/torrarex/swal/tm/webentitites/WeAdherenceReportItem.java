/*
 * Holds one adherence value for a geography given by id and name; like WeAdherenceReport it stands
 * alone without WeBaseTo, and its boxed fields are null until set.
 */
package com.torrarex.swal.tm.webentitites;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeAdherenceReportItem {
	
	public Double adherence;
	public Long geoId;
	public String geoName;
	public Double getAdherence() {
		return adherence;
	}
	public Long getGeoId() {
		return geoId;
	}
	public String getGeoName() {
		return geoName;
	}
	public void setAdherence(Double adherence) {
		this.adherence = adherence;
	}
	public void setGeoId(Long geoId) {
		this.geoId = geoId;
	}
	public void setGeoName(String geoName) {
		this.geoName = geoName;
	}

	
}
