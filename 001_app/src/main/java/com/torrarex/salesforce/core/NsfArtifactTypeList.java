/*
 * Holds one lazily created, shared list of artifact types; getInstance is synchronized so
 * concurrent first calls share an instance.
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;

public class NsfArtifactTypeList extends ModelList<NsfArtifactType> {
	public static NsfArtifactTypeList mArtifactTypeList;

	public synchronized static NsfArtifactTypeList getInstance() {
		if (mArtifactTypeList == null) {
			mArtifactTypeList = new NsfArtifactTypeList();
		}
		return mArtifactTypeList;
	}

}
