/*
 * Maps a row linking an artifact to a geography with a display order, and observes the artifact
 * and geography lists so both references can be replaced by the instances held there. Stage 1 of
 * loadCustomAttributes names both lists as missing, marks both model classes as missing and
 * attaches to each list. Each list that reaches its last batch is recorded in loadedObjects; once
 * every missing list is recorded, the artifact and geography are looked up by id and the
 * missing-model marks are cleared.
 */
package com.torrarex.salesforce.core;

import app.crash.Logger2;
import app.main.SalesforceApplication;
import app.model.BaseModel;
import app.model.ModelList;
import observer.ModelObserver;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "artifactGeoRel")
public class NsfArtifactGeoRel extends BaseModel<NsfArtifactGeoRel> implements
		ModelObserver {

	public static final String TAG = NsfArtifactGeoRel.class.getSimpleName();
	public static final int STAGE_1 = 1;

	@DatabaseField(canBeNull = false, columnName = COLUMN_ID_ARTIFACT, foreign = true, foreignAutoCreate = false, foreignAutoRefresh = false)
	public NsfArtifact artifact;

	@DatabaseField(canBeNull = false, columnName = COLUMN_ID_GEOGRAPHY, foreign = true, foreignAutoCreate = false, foreignAutoRefresh = false)
	public NsfGeo geography;

	@DatabaseField(columnName = COLUMN_DISPLAY_ORDER)
	public int displayOrder;

	public static final String COLUMN_ID_ARTIFACT = "id_artifact";
	public static final String COLUMN_ID_GEOGRAPHY = "id_geography";

	public static final String COLUMN_DISPLAY_ORDER = "display_order";

	/**
	 * Keys naming the lists this relation waits on; they are compared with equals when deciding
	 * which list to attach to.
	 */
	public static final String MISSING_GEOGRAPHY_LIST = "geographyList";
	public static final String MISSING_ARTIFACT_LIST = "artifacList";

	/**
	 * Recreated at each stage-1 load; loading counts as complete when both lists hold the same
	 * number of entries.
	 */
	public List<String> missingObjects;
	public List<String> loadedObjects;

	public NsfArtifactGeoRel() {
	}

	private void detachFrom(final ModelList model) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				model.detach(NsfArtifactGeoRel.this);
			}
		}).start();
	}

	/**
	 * Attaches to every missing list not yet recorded as loaded; right after stage 1 nothing is
	 * loaded, so it attaches to both.
	 */
	private void handleMissingObjects() {
		for (String listTypeMissing : this.missingObjects) {
			if (loadedObjects.contains(listTypeMissing)) {
				continue;
			}
			if (listTypeMissing.equals(MISSING_ARTIFACT_LIST)) {
				NsfArtifactList.getInstance().attach(this);
			} else if (listTypeMissing.equals(MISSING_GEOGRAPHY_LIST)) {
				SalesforceApplication.getGeoList().attach(this);
			}
		}
	}

	/**
	 * Synchronized so calls from different lists run one at a time. With two missing lists, the
	 * first call leaves one of two loaded and returns; the second makes it two of two and resolves
	 * both references.
	 */
	private synchronized void updateMissingObjectsList(String listType) {
		loadedObjects.add(listType);
		// Resolve references only once every missing list has loaded
		if (loadedObjects.size() != missingObjects.size()) {
			return;
		}

		Logger2.log(TAG, "handling Loading Custom Attributes");
		geography = SalesforceApplication.getGeoList().getModelById(
				getGeography().getId());

		artifact = NsfArtifactList.getInstance().getModelById(
				getArtifact().getId());
		removeMissingModel(NsfArtifact.class);
		removeMissingModel(NsfGeo.class);
	}

	/**
	 * @return the artifact
	 */
	public NsfArtifact getArtifact() {
		return artifact;
	}

	/**
	 * @return the displayOrder
	 */
	public int getDisplayOrder() {
		return displayOrder;
	}

	/**
	 * @return the geography
	 */
	public NsfGeo getGeography() {
		return geography;
	}

	/**
	 * params[0] is taken as the list being attached to; a list already at its last batch is
	 * recorded and left right away.
	 */
	@Override
	public void initFromAttach(Class modelClass, Object... params) {
		if (modelClass == NsfArtifactList.class) {
			NsfArtifactList modelList = (NsfArtifactList) params[0];
			if (modelList.isLastBatch()) {
				updateMissingObjectsList(NsfArtifactGeoRel.MISSING_ARTIFACT_LIST);
				modelList.detach(this);
			}
		} else if (modelClass == NsfGeoList.class) {
			NsfGeoList modelList = (NsfGeoList) params[0];
			if (modelList.isLastBatch()) {
				updateMissingObjectsList(NsfArtifactGeoRel.MISSING_GEOGRAPHY_LIST);
				modelList.detach(this);
			}
		}
	}

	/**
	 * Returns true only when every missing list has been recorded by the time the counts are
	 * compared; a false result leaves completion to the list callbacks.
	 */
	@Override
	public synchronized boolean loadCustomAttributes(int stage) {
		if (stage == STAGE_1) {
			missingObjects = new ArrayList<String>();
			loadedObjects = new ArrayList<String>();

			missingObjects.add(MISSING_GEOGRAPHY_LIST);
			missingObjects.add(MISSING_ARTIFACT_LIST);
			addMissingModel(NsfArtifact.class);
			addMissingModel(NsfGeo.class);
			handleMissingObjects();
		}

		return missingObjects.size() == loadedObjects.size();
	}

	/**
	 * @param artifact
	 *            the artifact to set
	 */
	public void setArtifact(NsfArtifact artifact) {
		this.artifact = artifact;
	}

	/**
	 * @param displayOrder
	 *            the displayOrder to set
	 */
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	/**
	 * @param geography
	 *            the geography to set
	 */
	public void setGeography(NsfGeo geography) {
		this.geography = geography;
	}

	/**
	 * Only the last batch counts; the matching list is recorded and then detached on a separate
	 * thread.
	 */
	@Override
	public void updateBatchLoaded(Class listClass, Class modelClass,
			List updatedModelList, boolean isLastBatch) {
		if (!isLastBatch) {
			return;
		}

		if (listClass == NsfArtifactList.class) {
			updateMissingObjectsList(NsfArtifactGeoRel.MISSING_ARTIFACT_LIST);
			detachFrom(NsfArtifactList.getInstance());
		} else if (listClass == NsfGeoList.class) {
			updateMissingObjectsList(NsfArtifactGeoRel.MISSING_GEOGRAPHY_LIST);
			detachFrom(SalesforceApplication.getGeoList());
		}
	}

	@Override
	public void updateModelAdded(Class listClass, Class modelClass,
			BaseModel model) {
	}

	@Override
	public void updateModelRemoved(Class listClass, Class modelClass,
			BaseModel model) {
	}

	public NsfArtifactGeoRel(long id, int resourceId) {
		super(id, resourceId);
	}
}
