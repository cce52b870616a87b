/*
 * Shared list of artifacts with lookups by brand and by media.
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;

import java.util.ArrayList;
import java.util.List;

public class NsfArtifactList extends ModelList<NsfArtifact> {
	public static NsfArtifactList mArtifactList;

	/**
	 * Lazily creates one shared instance; synchronized so concurrent first calls get the same
	 * object.
	 */
	public synchronized static NsfArtifactList getInstance() {
		if (mArtifactList == null) {
			mArtifactList = new NsfArtifactList();
		}
		return mArtifactList;
	}

	public List<NsfArtifact> getActiveArtifactsByBrand(NsfBrand brand) {
		List<NsfArtifact> activeArtifacts = new ArrayList<NsfArtifact>();

		if (brand == null) {
			return activeArtifacts;
		}

		// Reads from the shared instance in mArtifactList rather than from this list.
		ModelIterator<NsfArtifact> artifactIterator = mArtifactList.getIterator();
		while (artifactIterator.hasNext()) {
			NsfArtifact artifact = artifactIterator.next();
			if (artifact.getBrand() == null) {
				continue;
			}
			if (artifact.isActive() && artifact.getBrand().equals(brand)) {
				activeArtifacts.add(artifact);
			}
		}
		return activeArtifacts;
	}

	/**
	 * Returns the first artifact whose media has the same resource id as the given one, or null
	 * for a null media or no match.
	 */
	public NsfArtifact getArtifactByMedia(NsfMedia media) {
		NsfArtifact artifactFound = null;
		if (media != null) {
			for (int index = 0; index < size(); index++) {
				artifactFound = get(index);
				NsfMedia mediaFound = artifactFound.getMedia();
				if (mediaFound != null) {
					if (mediaFound.getResourceId() == media.getResourceId()) {
						return artifactFound;
					}
				}
			}
		}
		return null;
	}
}
