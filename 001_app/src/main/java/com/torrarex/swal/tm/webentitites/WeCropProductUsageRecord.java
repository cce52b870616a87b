/*
 * Groups crop product usage items under one month and year. Items are either added one at a time
 * through a lazily created list or replaced wholesale by the setter.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeCropProductUsageRecord extends WeBaseTo{
	public Integer month;                //month of the year
	public Integer year;                // year
	public List<WeCropProductUsageItem> cropProductUsageItems;
	
	/**
	 * Synchronized on this record so that two concurrent first adds cannot each create a list.
	 * Until the first add or a set, getCropProductUsageItems returns null.
	 */
	public synchronized void addToCropProductUsageItemsList(WeCropProductUsageItem item) {
		if (cropProductUsageItems == null) {
			cropProductUsageItems = new ArrayList<WeCropProductUsageItem>();
		}
		cropProductUsageItems.add(item);
	}
	
	public List<WeCropProductUsageItem> getCropProductUsageItems() {
		return cropProductUsageItems;
	}
	public Integer getMonth() {
		return month;
	}
	public Integer getYear() {
		return year;
	}
	public void setCropProductUsageItems(
			List<WeCropProductUsageItem> cropProductUsageItems) {
		this.cropProductUsageItems = cropProductUsageItems;
	}
	public void setMonth(Integer month) {
		this.month = month;
	}
	public void setYear(Integer year) {
		this.year = year;
	}
	
}
