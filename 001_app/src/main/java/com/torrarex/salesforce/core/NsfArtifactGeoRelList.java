/*
 * Filters artifact-geography relations held in this list by active state, geography and artifact
 * brand.
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;

import java.util.ArrayList;
import java.util.List;

public class NsfArtifactGeoRelList extends ModelList<NsfArtifactGeoRel> {
	/**
	 * Collects active relations into a new list of the same type, leaving this list unchanged.
	 */
	public NsfArtifactGeoRelList getActiveArtifact() {

		ModelIterator<NsfArtifactGeoRel> iterator = this.getIterator();
		NsfArtifactGeoRelList activeArtifacts = new NsfArtifactGeoRelList();

		while (iterator.hasNext()) {
			NsfArtifactGeoRel arGe = iterator.next();
			if (arGe.isActive()) {
				activeArtifacts.buildModelList(arGe);
			}
		}
		return activeArtifacts;
	}

	public List<NsfArtifactGeoRel> getActiveArtifactByBrandGeo(NsfGeo geo,
			NsfBrand brand) {
		List<NsfArtifactGeoRel> activeArtifacts = new ArrayList<NsfArtifactGeoRel>();

		// A null geography or brand yields null here, unlike getArtifactsByGeography, which yields
		// an empty list.
		if (geo == null || brand == null) {
			return null;
		}

		List<NsfArtifactGeoRel> arGeoList = getArtifactsByGeography(geo);

		for (NsfArtifactGeoRel arGeo : arGeoList) {

			// Artifacts without a brand are skipped so the equals call below is never made on
			// null.
			if (arGeo.getArtifact().getBrand() == null) {
				continue;
			}

			if (arGeo.isActive()
					&& arGeo.getArtifact().getBrand().equals(brand)) {
				activeArtifacts.add(arGeo);
			}
		}
		return activeArtifacts;
	}

	public List<NsfArtifactGeoRel> getArtifactsByGeography(NsfGeo geo) {
		List<NsfArtifactGeoRel> artifacts = new ArrayList<NsfArtifactGeoRel>();
		if (geo == null) {
			return artifacts;
		}

		ModelIterator<NsfArtifactGeoRel> iterator = getIterator();
		while (iterator.hasNext()) {
			NsfArtifactGeoRel artifactGeoRel = iterator.next();
			NsfGeo relGeo = artifactGeoRel.getGeography();
			// The relation's geography must itself be active and equal to the one asked for.
			if (relGeo.isActive() && relGeo.equals(geo)) {
				artifacts.add(artifactGeoRel);
			}
		}
		return artifacts;
	}
}
