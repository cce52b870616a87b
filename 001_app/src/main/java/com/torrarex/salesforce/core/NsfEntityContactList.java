/*
 * Typed list of entity-contact bridge rows, adding nothing to the base list.
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;

public class NsfEntityContactList extends ModelList<NsfEntityContact>
{

	public NsfEntityContactList() {
		super();
	}

}
