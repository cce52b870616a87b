/*
 * Maps a row of the image table through ORMLite to a remote and a local location for both a
 * thumbnail and the full image, plus a boolean download flag. Unlike the other models here, it
 * extends no base class and declares its own id column.
 */
package com.torrarex.swal.tm.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "image")
public class Image  {

    public static final String COLUMN_ID = "id_image";
    /**
     * The database assigns the id on insert, but allowGeneratedIdInsert lets ORMLite insert an id
     * already set on the object. An object given an id through setId keeps that id when inserted,
     * while one left at 0 gets a new id.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true, allowGeneratedIdInsert = true)
    public long id;

    public static final String TAG = "Image";

    public static final String COLUMN_THUMBNAIL_URL = "thumbnail_url";
    /**
     * All four location columns allow null, so any mix of missing URLs and URIs can be stored, and
     * callers must check each one before using it.
     */
    @DatabaseField(columnName = COLUMN_THUMBNAIL_URL, canBeNull = true)
    public String thumbnailURL;

    public static final String COLUMN_THUMBNAIL_URI = "thumbnail_uri";
    @DatabaseField(columnName = COLUMN_THUMBNAIL_URI, canBeNull = true)
    public String thumbnailURI;

    public static final String COLUMN_ACTUAL_URL = "actual_url";
    @DatabaseField(columnName = COLUMN_ACTUAL_URL, canBeNull = true)
    public String actualURL;

    public static final String COLUMN_ACTUAL_URI = "actual_uri";
    @DatabaseField(columnName = COLUMN_ACTUAL_URI, canBeNull = true)
    public String actualURI;

    public static final String COLUMN_IS_IMAGE_DOWNLOADED = "image_downloaded";
    @DatabaseField(columnName = COLUMN_IS_IMAGE_DOWNLOADED)
    public boolean imageDownloadFlag;

    public Image() {
    }

    public String getActualURI() {
        return actualURI;
    }

    public String getActualURL() {
        return actualURL;
    }

    public long getId() {
        return id;
    }

    public String getThumbnailURI() {
        return thumbnailURI;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public boolean isImageDownloadFlag() {
        return imageDownloadFlag;
    }

    public void setActualURI(String actualURI) {
        this.actualURI = actualURI;
    }

    public void setActualURL(String actualURL) {
        this.actualURL = actualURL;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageDownloadFlag(boolean imageDownloadFlag) {
        this.imageDownloadFlag = imageDownloadFlag;
    }

    public void setThumbnailURI(String thumbnailURI) {
        this.thumbnailURI = thumbnailURI;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }
}
