/*
 * ORMLite entity for the app_version table. It holds an app identifier, a version string, an
 * update-required flag, an update message, and created-by and modified-by values. Column names sit
 * in public constants so that queries use the same names as the field annotations. Plain getters
 * and setters wrap the public fields.
 */
package com.torrarex.swal.tm.model;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * App version model class
 * <p/>
 * Stores app version and update details
 */
@DatabaseTable(tableName = "app_version")
public class AppVersion extends BaseModel<BelraRa> {
    /**
     * Shared by the annotations below and by any query filtering on these columns; renaming one
     * changes the database column.
     */
    public static final String COLUMN_APP="app";
    public static final String COLUMN_APP_VERSION="app_version";
    public static final String COLUMN_UPDATE_REQUIRED="update_required";
    public static final String COLUMN_CREATED_BY="created_by";
    public static final String COLUMN_MODIFIED_BY="modified_by";
    public static final String COLUMN_UPDATE_MESSAGE="update_message";

    @DatabaseField(columnName = COLUMN_APP)
    public String app;

    @DatabaseField(columnName = COLUMN_APP_VERSION)
    public String appVersion;

    /**
     * Boxed Boolean, so a row with no stored value reads back as null; unboxing
     * getUpdateRequired() in a condition then throws NullPointerException.
     */
    @DatabaseField(columnName = COLUMN_UPDATE_REQUIRED)
    public Boolean isUpdateRequired;

    @DatabaseField(columnName = COLUMN_CREATED_BY)
    public String createdBy;

    @DatabaseField(columnName = COLUMN_MODIFIED_BY)
    public String modifiedBy;

    @DatabaseField(columnName = COLUMN_UPDATE_MESSAGE)
    public String updateMessage;

    public String getApp() {
        return app;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public Boolean getUpdateRequired() {
        return isUpdateRequired;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }

    public void setUpdateRequired(Boolean updateRequired) {
        isUpdateRequired = updateRequired;
    }
}
