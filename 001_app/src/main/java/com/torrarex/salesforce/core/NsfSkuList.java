/*
 * Typed list of SKUs; its addToModelList override only passes through to the base list.
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;

public class NsfSkuList extends ModelList< NsfSku > {

	public static final long	serialVersionUID	= 1L;

	public NsfSkuList () {
	}
	
	@Override
	public void addToModelList ( NsfSku model, boolean toSave ) {
		super.addToModelList( model, toSave );
	}
}
