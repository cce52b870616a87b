/*
 * Stores a named geography row that can point to a parent geography, a division and a geo type.
 * The parent links form a tree, whose children are found by scanning an NsfGeoList. Division and
 * parent are not auto-refreshed, so after a query they carry only their ids. loadCustomAttributes
 * at stage 1 swaps the division for its full row, while the geo type is loaded automatically.
 */
package com.torrarex.salesforce.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

/**
 * Geographical reference points.
 */
@DatabaseTable(tableName="geographies")
public class NsfGeo extends BaseModel<NsfGeo> 
{	
	//Constants
	public static final String COLUMN_ID_DIVISION = "id_division";
	public static final String COLUMN_ID_PARENT_GEOGRAPHY = "id_parent_geography";
	public static final String COLUMN_GEO_CODE = "geo_code";
	public static final String COLUMN_ID_GEO_TYPE = "id_geo_type";
	public static final String COLUMN_GEOGRAPHY_NAME = "geography_name";
	/**
	 * Stage value at which loadCustomAttributes loads the full division.
	 */
	public static final int STAGE_1 = 1;
		
	/**
	 * Required: the column is declared not null, so a geography must have a name before it is
	 * stored.
	 */
	@DatabaseField(canBeNull = false, columnName=COLUMN_GEOGRAPHY_NAME)
	public String geographyName;

	//Children
	@DatabaseField(columnName=COLUMN_ID_DIVISION, foreign = true, foreignAutoCreate = false, foreignAutoRefresh = false)
	public NsfDivision division;

	/**
	 * Stored as the parent's id only; getChildGeographies compares that id rather than a loaded
	 * parent.
	 */
	@DatabaseField(canBeNull = true, columnName=COLUMN_ID_PARENT_GEOGRAPHY, foreign = true, foreignAutoCreate = false, foreignAutoRefresh = false)
	public NsfGeo parentGeography;

	@DatabaseField(columnName=COLUMN_GEO_CODE)
	public String geoCode;
	
	/**
	 * Auto-refreshed, so a loaded geography has its full geo type, which NsfGeoList.getGeosByTypes
	 * compares.
	 */
	@DatabaseField(columnName=COLUMN_ID_GEO_TYPE, foreign = true, foreignAutoCreate = false, foreignAutoRefresh = true)
	public NsfGeoType geoType;

	public NsfGeo() { }
	
	/**
	 * Passes creator first, then id, to the base constructor; the geo code and geo type stay
	 * unset.
	 */
	public NsfGeo(long id, int creator, String geographyName, NsfGeo parentGeography, NsfDivision division) {
		super(creator, id);
		this.geographyName = geographyName;
		this.parentGeography = parentGeography;
		this.division = division;
	}

	//Getters and Setters
    public List<NsfGeo> getChildGeographies(NsfGeoList geoList)
    {
    	// Children are not held on this object; they are the entries of the given list whose
    	// parent id equals this id.
    	return geoList.getChildGeographies(this.getId());
    }

	public NsfDivision getDivision() {
		return division;
	}

	public String getGeoCode() {
		return geoCode;
	}

	public NsfGeoType getGeoType() {
		return geoType;
	}

	public String getGeographyName() {
		return geographyName;
	}

	/**
	 * @return the parent geography
	 */
	public NsfGeo getParentGeography() {
		return parentGeography;
	}
	
	/**
	 * At stage 1, the division stub is replaced with the row found by its id. If no division is
	 * set, or no row is found, the current value stays. It returns true in every case.
	 */
	@Override
	public synchronized boolean loadCustomAttributes(int stage) throws SQLException
	{
		if(stage == STAGE_1) {
			if(division != null) {
				BaseModel dbModel = BaseModel.find(NsfDivision.class, division.getId());
				
				if(dbModel != null) {
					division = (NsfDivision)dbModel;
				}
			}
		}
		
		return true;
	}
	
	public void setDivision(NsfDivision division) {
		this.division = division;
	}
	
	public void setGeoCode(String geoCode) {
		this.geoCode = geoCode;
	}
	
	public void setGeoType(NsfGeoType geoType) {
		this.geoType = geoType;
	}

	public void setGeographyName(String geographyName) {
		this.geographyName = geographyName;
	}
	
	public void setParentGeography(NsfGeo parentGeography) {
		this.parentGeography = parentGeography;
	}
	
    @Override
    public String toString() {
    	return getGeographyName();
    }
}
