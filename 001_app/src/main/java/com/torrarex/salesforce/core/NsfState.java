/*
 * Maps a row of the states table, with an optional country and an in-memory city list that is not
 * a column. loadCustomAttributes fills the list from the city rows whose id_state equals this
 * state's id, and persist writes the state and then each listed city.
 */
package com.torrarex.salesforce.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable (tableName = "states")
public class NsfState extends BaseModel< NsfState > {
	public final static String	COLUMN_NAME			= "name";
	public final static String	COLUMN_ID_COUNTRY	= "id_country";

	@DatabaseField (columnName = COLUMN_NAME)
	public String				name;

	@DatabaseField (columnName = COLUMN_ID_COUNTRY, foreign = true, foreignAutoRefresh = false)
	public NsfCountry			country;

	public NsfCityList			cityList;

	// Explicitly leaves name and country null; the city list also stays null until a city is
	// added.
	public NsfState () {
		name = null;
		country = null;
	}

	public NsfState ( int needId, long id ) {
		super( needId, id );
	}

	public NsfState ( long id ) {
		super( id );
	}

	// Forwards id and needId to super in that order, unlike the (int, long) constructor above.
	public NsfState ( long id, int needId ) {
		super( id, needId );
	}

	/**
	 * Creates a state with the given id, name and country.
	 */
	public NsfState ( long id, String name, NsfCountry country ) {
		super( id );
		this.name = name;
		this.country = country;
	}

	public NsfState ( String name, NsfCountry country ) {
		this.name = name;
		this.country = country;
	}

	// The city always enters the list unsaved; when toSave is true it is persisted here instead,
	// and the list is created on first use.
	public void addToCityList ( NsfCity city, boolean toSave ) {
		if ( cityList == null ) {
			cityList = new NsfCityList();
		}
		cityList.addToModelList( city, false );
		if ( toSave ) {
			try {
				// Keeps the SQLException handler legal
				if ( false ) {
					throw ( SQLException ) null;
				}
				city.persist();
			}
			catch ( SQLException e ) {
			}
		}
	}

	/**
	 * Returns the city list in the state
	 */
	public NsfCityList getCityList () {
		return cityList;
	}

	/**
	 * Returns the country object
	 */
	public NsfCountry getCountry () {
		return country;
	}

	/**
	 * Returns the state name
	 */
	public String getName () {
		return name;
	}

	@Override
	synchronized public boolean loadCustomAttributes ( int level ) throws SQLException {
		super.loadCustomAttributes( level );
		// Find the cities of this state
		Where where = getWhere( NsfCity.class );
		where.eq( "id_state", getId() );
		// The local cityList shadows the field; each city found is appended to the field through
		// addToCityList without being saved.
		List< ? > cityList = findAll( NsfCity.class, where );
		for ( Object cityObject : cityList ) {
			NsfCity city = ( NsfCity ) cityObject;
			addToCityList( city, false );
		}
		return true;
	}

	@Override
	public void persist () throws SQLException {
		super.persist();
		if ( cityList != null ) {
			// The state is saved first, then its cities in list order, by index.
			for ( int i = 0; i < cityList.size(); i++ ) {
				NsfCity city = cityList.get( i );
				city.persist();
			}
		}
	}

	public void setCountry ( NsfCountry country ) {
		this.country = country;
	}

	public void setName ( String name ) {
		this.name = name;
	}

	/**
	 * Returns the name of the state
	 */
	@Override
	public String toString () {
		return getName();
	}
}
