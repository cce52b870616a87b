/*
 * Records one van run: its name, call start and close values, distance covered, a WeProduct as
 * material group and a list of WeGeo villages, each a public field with a getter and setter.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeAvVan extends WeBaseTo
{

	public static final long serialVersionUID = 1L;

	public String avVanName;
	/**
	 * Both call values are boxed Longs, so either may be null, and nothing here checks that close
	 * comes after start.
	 */
	public Long callClose;
	public Long callStart;
	public Double distanceCovered;
	public WeProduct materialGrp;
	/**
	 * setVillages stores the list reference as passed, without a copy, so later changes the caller
	 * makes to that list show up here.
	 */
	public List<WeGeo> villages;

	public String getAvVanName() {
		return avVanName;
	}
	public Long getCallClose() {
		return callClose;
	}
	public Long getCallStart() {
		return callStart;
	}
	public Double getDistanceCovered() {
		return distanceCovered;
	}
	public WeProduct getMaterialGrp() {
		return materialGrp;
	}
	public List<WeGeo> getVillages() {
		return villages;
	}
	public void setAvVanName(String avVanName) {
		this.avVanName = avVanName;
	}
	public void setCallClose(Long callClose) {
		this.callClose = callClose;
	}
	public void setCallStart(Long callStart) {
		this.callStart = callStart;
	}
	public void setDistanceCovered(Double distanceCovered) {
		this.distanceCovered = distanceCovered;
	}
	public void setMaterialGrp(WeProduct materialGrp) {
		this.materialGrp = materialGrp;
	}
	public void setVillages(List<WeGeo> villages) {
		this.villages = villages;
	}

}
