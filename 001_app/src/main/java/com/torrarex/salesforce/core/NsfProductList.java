/*
 * Typed list of products with no behaviour beyond the base list.
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;

public class NsfProductList extends ModelList< NsfProduct > {

	public static final long	serialVersionUID	= 1L;
}
