/*
 * Holds one day's planned target items as a day number plus a growable list, together with a link
 * to the parent planned target they belong to.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeDay extends WeBaseTo {

    public Integer day;
    
    public WePlannedTarget nsfPlannedTarget;
    public List<WePlannedTargetItem> plannedTargetItems;
    
    public WeDay() {
	    // default constructor
    }

	/**
	 * Creates the list on the first call, so callers can add without checking for null. Unlike the
	 * synchronized adders in sibling classes, this one takes no lock.
	 */
	public void addToPlannedItemList(WePlannedTargetItem item) {
    	
    	if (plannedTargetItems == null) {
    		plannedTargetItems = new ArrayList<WePlannedTargetItem>();
    	}
    	plannedTargetItems.add(item);
    }

	public Integer getDay() {
		return day;
	}

	public WePlannedTarget getNsfPlannedTarget() {
		return nsfPlannedTarget;
	}

	public List<WePlannedTargetItem> getPlannedTargetItems() {
		return plannedTargetItems;
	}

	public void setDay(Integer day) {
		this.day = day;
	}

	public void setNsfPlannedTarget(WePlannedTarget nsfPlannedTarget) {
		this.nsfPlannedTarget = nsfPlannedTarget;
	}

	public void setPlannedTargetItems(List<WePlannedTargetItem> plannedTargetItems) {
		this.plannedTargetItems = plannedTargetItems;
	}

}
