/*
 * Typed list of planned items, adding nothing to the base list.
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;

public class NsfPlannedItemList extends ModelList<NsfPlannedItem> {

	public NsfPlannedItemList() {
		super();
	}
}
