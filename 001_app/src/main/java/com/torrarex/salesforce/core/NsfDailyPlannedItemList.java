/*
 * List of daily planned items with only ModelList behaviour.
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;

public class NsfDailyPlannedItemList extends ModelList<NsfDailyPlannedItem> {

	public NsfDailyPlannedItemList() {
		super();
	}

}
