/*
 * Stores a named geo type in the geoType table; each type may point to the type above it, forming
 * a chain of levels that NsfGeoTypeList looks up by name.
 */
package com.torrarex.salesforce.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Defines the types used within a NSFGeo.
 */
@DatabaseTable(tableName="geoType")
public class NsfGeoType extends BaseModel<NsfGeoType> 
{
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_ID_ABOVE_GEOTYPE = "id_above_geo_type";

	/**
	 * Held in the column named type; NsfGeoTypeList.getGeoTypeByType matches on it
	 * case-insensitively.
	 */
	@DatabaseField(canBeNull = false, columnName=COLUMN_TYPE)
	public String name;

	/**
	 * Not auto-refreshed, so a loaded type carries only the id of the type above.
	 */
	@DatabaseField(canBeNull = true, columnName=COLUMN_ID_ABOVE_GEOTYPE, foreign = true, foreignAutoRefresh = false)
	public NsfGeoType geoTypeAbove;

	public NsfGeoType() 
	{
		super();
	}

	public NsfGeoType(int origin, long id)
	{
		super(origin, id);
	}

	public NsfGeoType(long id, int parentId)
	{
		super(id, parentId);
	}

	public NsfGeoType(long id)
	{
		super(id);
	}

	public NsfGeoType getGeoTypeAbove() {
		return geoTypeAbove;
	}

	public String getName() {
		return name;
	}

	public void setGeoTypeAbove(NsfGeoType geoTypeAbove) {
		this.geoTypeAbove = geoTypeAbove;
	}
	
	public void setName(String name) {
		this.name = name;
	}
}
