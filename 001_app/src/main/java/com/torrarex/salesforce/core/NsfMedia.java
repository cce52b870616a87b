/*
 * Describes a media item in the media table: its mimetype and size, a local file path and whether
 * it has been downloaded.
 */
package com.torrarex.salesforce.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="media")
public class NsfMedia extends BaseModel<NsfMedia> {
	public static final String COLUMN_MIMETYPE = "mimetype";
	public static final String COLUMN_SIZE = "size";
	public static final String COLUMN_LOCAL_IMG_BRAND_PATH = "local_img_brand_path";
	public static final String COLUMN_IS_DOWNLOADED = "is_downloaded";

	/**
	 * The mimetype, size and downloaded columns are declared not null, while the path may be null.
	 */
	@DatabaseField(canBeNull=false, columnName=COLUMN_MIMETYPE)
	public String mimetype;
	
	@DatabaseField(canBeNull=false, columnName=COLUMN_SIZE)
	public long size;

	/**
	 * The field localMediaPath maps to the column local_img_brand_path, so queries must use that
	 * column name.
	 */
	@DatabaseField(canBeNull=true, columnName=COLUMN_LOCAL_IMG_BRAND_PATH)
	public String localMediaPath;

	@DatabaseField(canBeNull=false, columnName=COLUMN_IS_DOWNLOADED)
	public boolean downloaded;
	
	public NsfMedia() {
	}

	/**
	 * Passes createdOn and then resourceId to the base constructor. Neither constructor sets
	 * downloaded, so it starts false.
	 */
	public NsfMedia(long resourceId, int createdOn, String mimetype, long size, String localMediaPath) {
		super(createdOn, resourceId);
		this.mimetype = mimetype;
		this.size = size;
		this.localMediaPath = localMediaPath;
	}

	public String getLocalMediaPath() {
		return localMediaPath;
	}

	public String getMimetype() {
		return mimetype;
	}

	public long getSize() {
		return size;
	}
	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public void setLocalMediaPath(String localMediaPath) {
		this.localMediaPath = localMediaPath;
	}

	public void setMimetype(String mimetype) {
		this.mimetype = mimetype;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
