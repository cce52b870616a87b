/*
 * City list that can sort its entries by name without regard to case; for example, "berlin" comes
 * before "Zagreb".
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NsfCityList extends ModelList<NsfCity> {

	public Comparator<NsfCity> comparator;

	public NsfCityList() {
		comparator = new Comparator<NsfCity>() {
			@Override
			public int compare(NsfCity lhs, NsfCity rhs) {
				// compareToIgnoreCase orders the names alphabetically without regard to letter
				// case.
				return lhs.getName().compareToIgnoreCase(rhs.getName());
			}
		}

		;
	}

	public void sort() {
		List<NsfCity> modelList = getModelList();
		// Sorts whatever list getModelList returns, using the name comparator.
		Collections.sort(modelList, comparator);
	}
}
