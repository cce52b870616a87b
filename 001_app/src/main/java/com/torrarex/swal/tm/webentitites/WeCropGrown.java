/*
 * Carries one grown-crop entry as a bean: crop, season, sowing date, area and two protection-cost
 * figures. Each is exposed through a plain getter and setter pair, with no checks or derived
 * values.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeCropGrown extends WeBaseTo{
	/**
	 * Boxed, so an area that was never set stays null rather than 0.
	 */
	public Double area;
	public WeCrop crop;
	public Double protectionCostPerAcre;
	public WeSeason season;
	public WeDate sowingDate; 
	/**
	 * Unlike the other numbers here this is primitive, so it reads 0.0 when never set and cannot
	 * hold null. Passing a null Double to its setter would throw on unboxing.
	 */
	public double uplProtectionCost;
	
	public WeCropGrown(){
	    //default constructor
	}

	public Double getArea(){
		return area;
	}

	public WeCrop getCrop() {
		return crop;
	}

	public Double getProtectionCostPerAcre(){
		return protectionCostPerAcre;
	}

	public WeSeason getSeason(){
		return season;
	}

	public WeDate getSowingDate(){
		return sowingDate;
	}

	public double getUplProtectionCost(){
		return uplProtectionCost;
	}

	public void setArea(Double area){
		this.area = area;
	}
	
	public void setCrop(WeCrop crop) {
		this.crop = crop;
	}
	

	public void setProtectionCostPerAcre(Double protectionCostPerAcre){
		this.protectionCostPerAcre = protectionCostPerAcre;
	}

	public void setSeason(WeSeason season){
		this.season = season;
	}

	public void setSowingDate(WeDate sowingDate){
		this.sowingDate = sowingDate;
	}

	public void setUplProtectionCost(double uplProtectionCost){
		this.uplProtectionCost = uplProtectionCost;
	}

}
