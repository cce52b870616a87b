package com.torrarex.salesforce.core;

import app.model.ModelList;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings ("serial")
public class NsfStateList extends ModelList<NsfState> {
	/**
	 * Orders states alphabetically, ignoring case
	 */
	public Comparator< NsfState > comparator = new Comparator< NsfState >() {
		@Override
		public int compare ( NsfState state1, NsfState state2 ) {

			// Both states need non-null names, or compare throws NullPointerException.
			return state1.getName().compareToIgnoreCase( state2.getName() );
		}
	};

	public NsfStateList () {
	}

	/**
	 * Finds the city object with the resource id specified. Returns null if
	 * not found.
	 */
	public NsfCity findCity ( long id ) {
		// Matches on resource id, not model id. The first state in list order holding it wins, and
		// states without a city list are skipped.
		for ( int i = 0; i < size(); i++ ) {
			NsfState state = get( i );
			if ( state.getCityList() == null ) {
				continue;
			}
			NsfCity city = state.getCityList().getModelByResourceId( id );
			if ( city != null ) {
				return city;
			}
		}
		return null;
	}

	/**
	 * Finds the city object with the name specified. Returns null if not
	 * found.
	 */
	public NsfCity findCity ( String cityName ) {
		for ( int i = 0; i < size(); i++ ) {
			NsfState state = get( i );
			NsfCityList list = state.getCityList();
			if ( list == null ) {
				continue;
			}
			// City names must be non-null; the first case-insensitive match across all states is
			// returned.
			for ( NsfCity city : list.getModelList() ) {
				if ( city.getName().equalsIgnoreCase( cityName ) ) {
					return city;
				}
			}
		}
		return null;
	}

	/**
	 * Finds the state object with the name specified. Returns null if not
	 * found.
	 */
	public NsfState getStateByName ( String stateName ) {
		if ( stateName == null )
			return null;
		for ( int i = 0; i < size(); i++ ) {
			NsfState state = get( i );
			if ( state.getName().equalsIgnoreCase( stateName ) )
				return state;
		}
		return null;
	}

	/**
	 * Sorts the state in alphabetical order
	 */
	public void sort () {
		List< NsfState > stateList = getModelList();
		// Collections.sort is stable, so states whose names are equal ignoring case keep their
		// prior order.
		Collections.sort( stateList, comparator );
	}
}
