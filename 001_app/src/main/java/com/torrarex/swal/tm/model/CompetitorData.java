/*
 * Maps one row of the competitor_data table through ORMLite, with each column name kept in a
 * constant so queries can use the same names as the field annotations. Only competitorInfo and
 * updatedDate have getters; the other fields are set through setters or read directly.
 */
package com.torrarex.swal.tm.model;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A competitor note recorded by the user or received in the sync. Dates are kept as the server's
 * text (yyyy-MM-dd'T'HH:mm:ss).
 */
@DatabaseTable(tableName = "competitor_data")
public class CompetitorData extends BaseModel<CompetitorData> {

    /**
     * These constants are also the column names in the annotations below, so renaming one renames
     * the table column and existing databases would no longer match.
     */
    public static final String COLUMN_COMPETITOR_INFO = "competitor_info";
    public static final String COLUMN_CREATED_BY = "created_by";
    public static final String COLUMN_UPDATED_BY = "updated_by";
    public static final String COLUMN_CREATED_DATE = "created_date";
    public static final String COLUMN_UPDATED_DATE = "updated_date";

    @DatabaseField(columnName = COLUMN_COMPETITOR_INFO)
    public String competitorInfo;

    @DatabaseField(columnName = COLUMN_CREATED_BY)
    public String createdBy;

    @DatabaseField(columnName = COLUMN_UPDATED_BY)
    public String updatedBy;

    /**
     * Kept as text, so sorting on this column compares strings; with the fixed-width
     * yyyy-MM-dd'T'HH:mm:ss form, string order is also time order.
     */
    @DatabaseField(columnName = COLUMN_CREATED_DATE)
    public String createdDate;

    @DatabaseField(columnName = COLUMN_UPDATED_DATE)
    public String updatedDate;

    /**
     * ORMLite needs this no-argument constructor to build objects from rows.
     */
    public CompetitorData() {
    }

    public String getCompetitorInfo() {
        return competitorInfo;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setCompetitorInfo(String competitorInfo) {
        this.competitorInfo = competitorInfo;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }
}
