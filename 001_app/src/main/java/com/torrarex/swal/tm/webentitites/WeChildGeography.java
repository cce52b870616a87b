/*
 * Collects WeGeo entries as child geographies in a list that is null on a new object until
 * addToChildGeographiesList or setChildGeographies runs.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeChildGeography extends WeBaseTo 
{
	
	public List<WeGeo> childGeographies;
	
	/**
	 * Creates the list on the first call, with the instance lock making the check and creation one
	 * step for concurrent adds.
	 */
	public synchronized void addToChildGeographiesList(WeGeo geography)
	{
		if (childGeographies == null) {
			childGeographies = new ArrayList<WeGeo>();
		}

		childGeographies.add(geography);
	}
	
	public List<WeGeo> getChildGeographies() {
		return childGeographies;
	}

	public void setChildGeographies(List<WeGeo> childGeographies) {
		this.childGeographies = childGeographies;
	}

}
