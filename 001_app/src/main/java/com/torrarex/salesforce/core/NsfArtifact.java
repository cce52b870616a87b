/*
 * Maps an artifact row in ORMLite that points at a type, a media item and an optional product,
 * brand and SKU, and listens to the application's brand list so its brand can be swapped for the
 * instance held there. Stage 1 of loadCustomAttributes replaces the id-only media and type with
 * full rows and, while the brand list is still loading, attaches as an observer and reports itself
 * not ready. When the brand list's last batch arrives, initFromAttach or updateBatchLoaded swaps
 * in the loaded brand, clears the missing-model mark and detaches. Deleting or removing an
 * artifact also removes its media and the local media file.
 */
package com.torrarex.salesforce.core;

import app.crash.Logger2;
import app.main.SalesforceApplication;
import app.model.BaseModel;
import app.model.ModelList;
import observer.ModelObserver;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "artifacts")
public class NsfArtifact extends BaseModel<NsfArtifact> implements
		ModelObserver<NsfBrand> {
	public static final String TAG = NsfArtifact.class.getSimpleName();

	/**
	 * The only stage loadCustomAttributes works on; any other stage goes straight to returning
	 * true.
	 */
	public static final int STAGE_1 = 1;

	@DatabaseField(columnName = COLUMN_ID_PRODUCT, foreign = true, foreignAutoCreate = false, foreignAutoRefresh = false, canBeNull = true)
	public NsfProduct product;

	@DatabaseField(columnName = COLUMN_TITLE)
	public String title;

	@DatabaseField(columnName = COLUMN_ID_TYPE, canBeNull = false, foreign = true, foreignAutoCreate = false, foreignAutoRefresh = false)
	public NsfArtifactType type;

	@DatabaseField(columnName = COLUMN_ID_BRAND, canBeNull = true, foreign = true, foreignAutoCreate = false, foreignAutoRefresh = false)
	public NsfBrand brand;

	@DatabaseField(columnName = COLUMN_ID_SKU, canBeNull = true, foreign = true, foreignAutoCreate = false, foreignAutoRefresh = false)
	public NsfSku sku;

	/**
	 * Required, and with foreignAutoCreate ORMLite inserts the media row when this artifact is
	 * created if the media has no id yet.
	 */
	@DatabaseField(columnName = COLUMN_ID_MEDIA, canBeNull = false, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = false)
	public NsfMedia media;

	public static final String COLUMN_ID_PRODUCT = "id_product";
	public static final String COLUMN_ID_SKU = "id_sku";
	public static final String COLUMN_ID_TYPE = "id_type";
	public static final String COLUMN_ID_BRAND = "id_brand";
	public static final String COLUMN_ID_DIVISION = "id_division";
	public static final String COLUMN_PATH = "path";
	public static final String COLUMN_ID_MEDIA = "id_media";
	public static final String COLUMN_SIZE = "size";
	public static final String COLUMN_TITLE = "title";

	public NsfArtifact() {
	}

	/**
	 * Detaches on a new thread, so the caller returns before this observer is removed;
	 * updateBatchLoaded uses it, while initFromAttach detaches directly.
	 */
	private void detach(final ModelList modelList) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				modelList.detach(NsfArtifact.this);
			}
		}).start();
	}

	/**
	 * Deletes the media first, then its local file when present, and this artifact last; the file
	 * path is read from the media object after its delete call.
	 */
	@Override
	public void delete() {
		getMedia().delete();
		File file = new File(getMedia().getLocalMediaPath());
		if (file.exists()) {
			file.delete();
		}
		super.delete();
	}

	/**
	 * @return the brand
	 */
	public NsfBrand getBrand() {
		return brand;
	}

	/**
	 * @return the media
	 */
	public NsfMedia getMedia() {
		return media;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the type
	 */
	public NsfArtifactType getType() {
		return type;
	}

	/**
	 * @param brand
	 *            the brand to set
	 */
	public void setBrand(NsfBrand brand) {
		this.brand = brand;
	}

	/**
	 * Called on attaching to a list; when that is the brand list and its last batch has already
	 * arrived, the brand is resolved and the artifact detaches at once, so no batch callback is
	 * awaited.
	 */
	@Override
	public void initFromAttach(Class modelClass, Object... params) {
		Logger2.log(TAG, "InitFromAttach for = " + modelClass);
		if (modelClass == NsfBrandList.class) {
			ModelList brandList = SalesforceApplication.getBrandList();
			if (brandList.isLastBatch()) {
				Logger2.log(TAG, "brandListLoaded in init from attach");
				NsfBrand brandLoaded = (NsfBrand) brandList.getModelById(getBrand().getId());
				if (brandLoaded != null) {
					brand = brandLoaded;
				}
				removeMissingModel(NsfBrand.class);
				brandList.detach(this);
			}
		}
	}

	/**
	 * Returns false only when a brand is set and the brand list has not reached its last batch,
	 * after registering to hear about it; otherwise references are resolved and true is returned.
	 */
	@Override
	public synchronized boolean loadCustomAttributes(int stage) throws SQLException {
		if (stage == STAGE_1) {

			// With foreignAutoRefresh off, the stored media and type carry only their ids, so the
			// full rows are looked up and kept when found.
			BaseModel mediaFromList = BaseModel.find(NsfMedia.class,
					this.media.getId());
			if (mediaFromList != null) {
				this.media = (NsfMedia) mediaFromList;
			}
			BaseModel mArtifactType = BaseModel.find(NsfArtifactType.class,
					type.getId());
			if (mArtifactType != null) {
				type = (NsfArtifactType) mArtifactType;
			}

			ModelList brandList = SalesforceApplication.getBrandList();
			if (brand != null) {
				// Brand list not fully loaded yet: wait for its last batch
				if (!brandList.isLastBatch()) {
					brandList.attach(this);
					addMissingModel(NsfBrand.class, STAGE_1);
					Logger2.log(TAG, "Loading ARTIFACT id: " + getId()
							+ " returning FALSE");
					return false;
				}
				NsfBrand brandFromList = (NsfBrand) brandList
						.getModelById(brand.getId());
				// A brand missing from the list leaves the id-only reference in place.
				if (brandFromList != null) {
					this.brand = brandFromList;
				}
			}
		}

		Logger2.log(TAG, "Loading ARTIFACT id: " + getId()
				+ " returning TRUE");
		return true;
	}

	@Override
	public void remove() throws SQLException {
		getMedia().remove();
		File file = new File(getMedia().getLocalMediaPath());
		if (file.exists()) {
			file.delete();
		}
		super.remove();
	}

	/**
	 * @param media
	 *            the media to set
	 */
	public void setMedia(NsfMedia media) {
		this.media = media;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(NsfArtifactType type) {
		this.type = type;
	}

	@Override
	public void updateBatchLoaded(Class listClass,
			Class<NsfBrand> modelClass, List<NsfBrand> modelList,
			boolean lastBatch) {
		// Earlier batches are ignored; only the final one means every brand can be looked up by
		// id.
		if (lastBatch) {
			ModelList brandList = SalesforceApplication.getBrandList();
			NsfBrand brandLoaded = (NsfBrand) brandList.getModelById(brand
					.getId());
			if (brandLoaded != null) {
				Logger2.log(TAG,
						"Update Brand loaded = " + brandLoaded.getId());
				brand = brandLoaded;
			}
			removeMissingModel(NsfBrand.class);
			detach(brandList);
		}
	}

	@Override
	public void updateModelAdded(Class listClass,
			Class<NsfBrand> modelClass, NsfBrand model) {
	}

	@Override
	public void updateModelRemoved(Class listClass,
			Class<NsfBrand> modelClass, NsfBrand model) {
	}

	public NsfArtifact(long id, int resourceId) {
		super(id, resourceId);
	}

	public NsfArtifact(int resourceId, long id) {
		super(resourceId, id);
	}

	public NsfArtifact(long id, int resourceId, String title,
			NsfArtifactType type, NsfBrand brand, NsfMedia media) {
		super(resourceId, id);
		this.title = title;
		this.type = type;
		this.brand = brand;
		this.media = media;
	}

}
