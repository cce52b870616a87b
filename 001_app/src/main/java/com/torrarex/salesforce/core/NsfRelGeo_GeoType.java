/*
 * Maps the rel_geo_geotype link table, where each row pairs one geography with one geography type.
 */
package com.torrarex.salesforce.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable (tableName = "rel_geo_geotype")
public class NsfRelGeo_GeoType extends BaseModel< NsfRelGeo_GeoType > {

	// With foreignAutoRefresh true, ORMLite loads the full geography when the row is read, whereas
	// geoType below keeps only its id.
	@DatabaseField (columnName = COLUMN_ID_GEO, canBeNull = false, foreign = true, foreignAutoRefresh = true)
	public NsfGeo 						geo;

	@DatabaseField (columnName = COLUMN_ID_GEO_TYPE, canBeNull = false, foreign = true, foreignAutoRefresh = false)
	public NsfGeoType				geoType;

	public final static String	COLUMN_ID_GEO			= "id_geo";

	public final static String	COLUMN_ID_GEO_TYPE	= "id_geo_type";

	public NsfRelGeo_GeoType () {
	}

	// Both columns are declared NOT NULL, so a row with either argument null cannot be stored.
	public NsfRelGeo_GeoType ( NsfGeo geo, NsfGeoType geoType ) {
		this.geo = geo;
		this.geoType = geoType;
	}
	
	public NsfGeo getGeo () {
		return geo;
	}
	public NsfGeoType getGeoType () {
		return geoType;
	}
	
	public void setGeo ( NsfGeo geo ) {
		this.geo = geo;
	}
	
	public void setGeoType ( NsfGeoType geoType ) {
		this.geoType = geoType;
	}
}
