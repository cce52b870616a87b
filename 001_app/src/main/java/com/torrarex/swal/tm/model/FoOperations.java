/*
 * Maps a row of the fo_operations table to an object through ORMLite, holding a request's type and
 * status, its creator, and two employee references. Loading a row fills the fields through the
 * annotations, and the getters and setters only read and write those fields, with no checks.
 */
package com.torrarex.swal.tm.model;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "fo_operations")
public class FoOperations extends BaseModel<FoOperations> {

    public static final String COLUMN_CREATED_BY = "created_by";
    @DatabaseField(columnName = COLUMN_CREATED_BY)
    public String createdBy;

    public static final String COLUMN_FROM_FO = "from_fo";
    /**
     * Only the referenced employee's id is stored in this column. foreignAutoRefresh makes ORMLite
     * run an extra query on load to fill the rest of the Employee, and toFO does the same, so each
     * loaded row can cost two further lookups.
     */
    @DatabaseField(columnName = COLUMN_FROM_FO, foreign = true, foreignAutoRefresh = true)
    public Employee fromFO;

    public static final String COLUMN_REQUEST_STATUS = "request_status";
    @DatabaseField(columnName = COLUMN_REQUEST_STATUS)
    public String requestStatus;

    public static final String COLUMN_REQUEST_TYPE = "request_type";
    @DatabaseField(columnName = COLUMN_REQUEST_TYPE)
    public String requestType;

    public static final String COLUMN_TO_FO = "to_fo";
    @DatabaseField(columnName = COLUMN_TO_FO, foreign = true, foreignAutoRefresh = true)
    public Employee toFO;

    public FoOperations() {
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Employee getFromFO() {
        return fromFO;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public String getRequestType() {
        return requestType;
    }

    public Employee getToFO() {
        return toFO;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setFromFO(Employee fromFO) {
        this.fromFO = fromFO;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setToFO(Employee toFO) {
        this.toFO = toFO;
    }
}
