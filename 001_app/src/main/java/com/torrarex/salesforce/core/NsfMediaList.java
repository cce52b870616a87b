/*
 * Typed list of media records, adding nothing to the base list.
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;

public class NsfMediaList extends ModelList<NsfMedia> {

	public NsfMediaList() {
		super();
	}
}
