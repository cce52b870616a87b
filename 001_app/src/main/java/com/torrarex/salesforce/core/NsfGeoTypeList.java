/*
 * Shared list of geo types reached through getInstance, with lookup by name.
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;

public class NsfGeoTypeList extends ModelList<NsfGeoType> {
	public static NsfGeoTypeList geoTypeList;

	/**
	 * Synchronized, so concurrent first calls create only one instance; the field is public and
	 * can also be replaced directly.
	 */
	public static synchronized NsfGeoTypeList getInstance()
	{
		if(geoTypeList == null)
			geoTypeList = new NsfGeoTypeList();
		
		return geoTypeList;
	}
	
	/**
	 * A null type returns null; otherwise the first entry whose name matches ignoring case is
	 * returned, or null if none does.
	 */
	public NsfGeoType getGeoTypeByType(String type) {
		if (type == null)
			return null;
		
		for (int loop=0; loop<this.size(); loop++)
			if (this.get(loop).getName().equalsIgnoreCase(type))
				return this.get(loop);
		
		return null;
	}
}
