/*
 * Carries the filter choices for a utilization report: single week, month and view strings, plus
 * arrays of region, zone, territory, village and fa values, so each of those allows several
 * selections.
 */
package com.torrarex.swal.tm.webentitites;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeUtilizationReport{

	public String week;
	public String month;
	public String view;
	/**
	 * Arrays are stored and returned as the same object, so changes a caller makes to an array
	 * after set or get show up here; null and zero-length arrays are both kept as given.
	 */
	public String[] region;
	public String[] zone;
	public String[] territory;
	public String[] village;
	public String[] fa;
	public String[] getFa() {
		return fa;
	}
	public String getMonth() {
		return month;
	}
	public String[] getRegion() {
		return region;
	}
	public String[] getTerritory() {
		return territory;
	}
	public String getView() {
		return view;
	}
	public String[] getVillage() {
		return village;
	}
	public String getWeek() {
		return week;
	}
	public String[] getZone() {
		return zone;
	}
	public void setFa(String[] fa) {
		this.fa = fa;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public void setRegion(String[] region) {
		this.region = region;
	}
	public void setTerritory(String[] territory) {
		this.territory = territory;
	}
	public void setView(String view) {
		this.view = view;
	}
	public void setVillage(String[] village) {
		this.village = village;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public void setZone(String[] zone) {
		this.zone = zone;
	}
}
