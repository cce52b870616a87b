/*
 * Linear lookups over a list of geographies: children by parent id, the first match by code
 * (case-insensitive) or by resource id, and all entries of a given geo type.
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class NsfGeoList extends ModelList<NsfGeo> {
	public List<NsfGeo> getChildGeographies(long geoId)
	{
		ArrayList<NsfGeo> childGeographies = new ArrayList<NsfGeo>();
		for(int loop =0; loop<this.size(); loop++)
		{
			NsfGeo geo = this.get(loop);
			// Entries without a parent are skipped, so root geographies never count as children of
			// any id.
			if(geo.getParentGeography() != null && geo.getParentGeography().getId() == geoId)
				childGeographies.add(geo);
		}
		return childGeographies;
	}
		
	public NsfGeo getGeoByCode(String geoCode) {
		List<NsfGeo> geoList = getModelList();
		for (NsfGeo nsfGeo : geoList) {
			// Returns the first match, so when codes repeat, later entries are never returned.
			if (nsfGeo.getGeoCode().equalsIgnoreCase(geoCode))
				return nsfGeo;
		}
		return null;
	}
	
	public NsfGeo getGeoByResourceId(Long resourceId) {
		List<NsfGeo> geoList = getModelList();
		for (NsfGeo nsfGeo : geoList) {
			if (nsfGeo.getResourceId() == resourceId.longValue())
				return nsfGeo;
		}
		return null;
	}
	
	public List<NsfGeo> getGeosByTypes(NsfGeoType gt) {
		Vector<NsfGeo> geoByTypes = new Vector<NsfGeo>();
		
		for(int loop=0; loop<this.size(); loop++) {
			// Matching uses NsfGeoType.equals, and the result is a new Vector, empty when nothing
			// matches.
			if(this.get(loop).getGeoType().equals(gt))
				geoByTypes.add(this.get(loop));
		}
		
		return geoByTypes;
	}
}
