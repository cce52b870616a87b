/*
 * Maps a postal and geographic address to the address table through ORMLite, with city, state and
 * country stored as foreign keys to their own rows. Coordinates, address lines and zip code are
 * plain columns reached through getters and setters. Saving goes through persist, which first
 * stores any related place that has no id yet and then the address itself, so the foreign key
 * columns point at existing rows.
 */
package com.torrarex.salesforce.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

@DatabaseTable(tableName = "address")
public class NsfAddress extends BaseModel<NsfAddress> {

	@DatabaseField(columnName = COLUMN_LATITUDE, canBeNull = true)
	public double latitude;

	@DatabaseField(columnName = COLUMN_LONGITUDE, canBeNull = true)
	public double longitude;

	@DatabaseField(columnName = COLUMN_ALITUDE, canBeNull = true)
	public double altitude;

	@DatabaseField(columnName = COLUMN_ADDRESS_LINE_1, canBeNull = true)
	public String addressLine1;

	@DatabaseField(columnName = COLUMN_ADDRESS_LINE_2, canBeNull = true)
	public String addressLine2;

	/**
	 * With foreignAutoRefresh, ORMLite fills in the whole city row when an address is read instead
	 * of leaving only its id; state and country below work the same way.
	 */
	@DatabaseField(columnName = COLUMN_CITY, foreign = true, canBeNull = true, foreignAutoRefresh = true)
	public NsfCity city;

	@DatabaseField(columnName = COLUMN_STATE, foreign = true, canBeNull = true, foreignAutoRefresh = true)
	public NsfState state;

	@DatabaseField(columnName = COLUMN_COUNTRY, foreign = true, canBeNull = true, foreignAutoRefresh = true)
	public NsfCountry country;

	@DatabaseField(columnName = COLUMN_ZIPCODE, canBeNull = true)
	public String zipcode;

	public NsfAddress() {
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public double getAltitude() {
		return altitude;
	}

	public NsfCity getCity() {
		return city;
	}

	public NsfCountry getCountry() {
		return country;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public NsfState getState() {
		return state;
	}

	public String getZipcode() {
		return zipcode;
	}

	/**
	 * Saves country, then state, then city, each only when it is set and its id is below 1, and
	 * only then saves this address through the base class; for example, an address with a new city
	 * and a stored country persists just the city before itself. A related object skipped here
	 * keeps its existing row unchanged.
	 */
	@Override
	public void persist() throws SQLException {
		if (country != null) {
			if (country.getId() < 1) {
				country.persist();
			}
		}

		if (state != null) {
			if (state.getId() < 1) {
				state.persist();
			}
		}

		if (city != null) {
			if (city.getId() < 1) {
				city.persist();
			}
		}
		
		super.persist();
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public void setCity(NsfCity city) {
		this.city = city;
	}

	public void setCountry(NsfCountry country) {
		this.country = country;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setState(NsfState state) {
		this.state = state;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public static final String COLUMN_LATITUDE = "latitude";
	public static final String COLUMN_LONGITUDE = "longitude";
	public static final String COLUMN_ALITUDE = "altitude";
	public static final String COLUMN_ADDRESS = "address";
	public static final String COLUMN_ADDRESS_LINE_1 = "addess_line_1";
	public static final String COLUMN_ADDRESS_LINE_2 = "addess_line_2";
	public static final String COLUMN_ID_TOWN = "id_town";
	public static final String COLUMN_CITY = "city";
	public static final String COLUMN_STATE = "state";
	public static final String COLUMN_COUNTRY = "country";
	public static final String COLUMN_ZIPCODE = "zipcode";

	/**
	 * Builds a fully populated address; the related place objects are held as given and are only
	 * saved when persist runs.
	 */
	public NsfAddress(long id, int resourceId, double latitude,
			double longitude, double altitude, String addressLine1,
			String addressLine2, NsfCity city, NsfState state,
			NsfCountry country, String zipcode) {
		// The base constructor receives resourceId first and id second.
		super(resourceId, id);
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.addressLine1 = addressLine1;
		this.addressLine2 = addressLine2;
		this.city = city;
		this.state = state;
		this.country = country;
		this.zipcode = zipcode;
	}
}
