/*
 * Describes one geography node: code, name, validity dates, type string, division, child geography
 * envelope, and a village code with a mapped flag. A node can point upward in two ways, by parent
 * code or id and by a full parent WeGeo, and the setters keep these independent.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeGeo extends WeBaseTo {

	public String code;
	public String name;
	/**
	 * Validity range held as WeDate values; no ordering between fromDate and toDate is checked
	 * here.
	 */
	public WeDate fromDate;
	public WeDate toDate;
	public String parentGeoCode;
	public Long parentGeoId;
	public String geoType;
	/**
	 * WeGeo reference to the parent, so nodes can form a chain upward; nothing here checks that it
	 * agrees with parentGeoCode or parentGeoId.
	 */
	public WeGeo parentGeography;
	public WeDivision division;
	public WeChildGeography childGeographyEnvelope;
	public String villageCode;
	/**
	 * Primitive boolean, so it defaults to false and cannot be null; its getter uses the is prefix
	 * to match.
	 */
	public boolean villageMappedToGeo;
	

	public WeChildGeography getChildGeographyEnvelope() {
		return childGeographyEnvelope;
	}

	public String getCode() {
		return code;
	}

	public WeDivision getDivision() {
		return division;
	}

	public WeDate getFromDate() {
		return fromDate;
	}

	public String getGeoType() {
		return geoType;
	}

	public String getName() {
		return name;
	}

	public String getParentGeoCode() {
		return parentGeoCode;
	}

	public Long getParentGeoId() {
		return parentGeoId;
	}

	public WeGeo getParentGeography() {
		return parentGeography;
	}

	public WeDate getToDate() {
		return toDate;
	}

	public String getVillageCode() {
		return villageCode;
	}

	public boolean isVillageMappedToGeo() {
		return villageMappedToGeo;
	}

	public void setChildGeographyEnvelope(WeChildGeography childGeographyEnvelope) {
		this.childGeographyEnvelope = childGeographyEnvelope;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDivision(WeDivision division) {
		this.division = division;
	}

	public void setFromDate(WeDate fromDate) {
		this.fromDate = fromDate;
	}

	public void setGeoType(String geoType) {
		this.geoType = geoType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentGeoCode(String parentGeoCode) {
		this.parentGeoCode = parentGeoCode;
	}

	public void setParentGeoId(Long parentGeoId) {
		this.parentGeoId = parentGeoId;
	}

	public void setParentGeography(WeGeo parentGeography) {
		this.parentGeography = parentGeography;
	}

	public void setToDate(WeDate toDate) {
		this.toDate = toDate;
	}

	public void setVillageCode(String villageCode) {
		this.villageCode = villageCode;
	}

	public void setVillageMappedToGeo(boolean villageMappedToGeo) {
		this.villageMappedToGeo = villageMappedToGeo;
	}
}
