/*
 * Carries one set of sales figures identified by zone, region and territory code strings, with
 * four Double values, budgetAchievement, monthlyBudget, mtdActual and ytdActual, all exposed as
 * public fields with plain getters and setters.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeActualSalesTO extends WeBaseTo
{

	public static final long serialVersionUID = 1L;

	/**
	 * Each figure is a boxed Double, so it can be null when the value is absent, and code that
	 * unboxes it into a double must check for null first or it throws NullPointerException.
	 */
	public Double budgetAchievement;
	public Double monthlyBudget;
	public Double mtdActual;
	/**
	 * The three codes are plain strings with no format or length check here, so any value,
	 * including null or empty, is stored as given.
	 */
	public String regionCode;
	public String territoryCode;
	public Double ytdActual;
	public String zoneCode;

	public Double getBudgetAchievement() {
		return budgetAchievement;
	}
	public Double getMonthlyBudget() {
		return monthlyBudget;
	}
	public Double getMtdActual() {
		return mtdActual;
	}
	public String getRegionCode() {
		return regionCode;
	}
	public String getTerritoryCode() {
		return territoryCode;
	}
	public Double getYtdActual() {
		return ytdActual;
	}
	public String getZoneCode() {
		return zoneCode;
	}
	public void setBudgetAchievement(Double budgetAchievement) {
		this.budgetAchievement = budgetAchievement;
	}
	public void setMonthlyBudget(Double monthlyBudget) {
		this.monthlyBudget = monthlyBudget;
	}
	public void setMtdActual(Double mtdActual) {
		this.mtdActual = mtdActual;
	}
	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}
	public void setTerritoryCode(String territoryCode) {
		this.territoryCode = territoryCode;
	}
	public void setYtdActual(Double ytdActual) {
		this.ytdActual = ytdActual;
	}
	public void setZoneCode(String zoneCode) {
		this.zoneCode = zoneCode;
	}

}
