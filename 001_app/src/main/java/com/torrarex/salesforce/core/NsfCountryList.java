/*
 * Process-wide list of countries that is created on the first getInstance call.
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;

public class NsfCountryList extends ModelList<NsfCountry> {

	public static NsfCountryList countryList = null;

	/**
	 * Synchronized, so the first concurrent callers all receive the same instance.
	 */
	public static synchronized NsfCountryList getInstance() {
		if (countryList == null) {
			countryList = new NsfCountryList();
		}
		return countryList;
	}
	

}
