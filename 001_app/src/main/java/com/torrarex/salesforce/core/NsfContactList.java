/*
 * List of contacts that returns the data of the first contact whose type string equals the
 * requested one.
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;

public class NsfContactList extends ModelList<NsfContact> {

	public NsfContactList() {
	}

	public String getContactByType(String type) {

		// A null type returns null at once; for example, "EMAIL" returns the data of the first
		// contact whose type is "EMAIL".
		if (type != null) {
			for (int i = 0; i < size(); i++) {
				if (get(i).getContactType().getType().equals(type)) {
					return get(i).getData();
				}
			}
		}
		
		return null;
	}

}
