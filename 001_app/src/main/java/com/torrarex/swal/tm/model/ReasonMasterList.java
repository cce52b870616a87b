/*
 * Maps a row of the reason_master_list table through ORMLite to a reason text, a type string, a
 * sequence number and a creator, exposed through plain getters and setters.
 */
package com.torrarex.swal.tm.model;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "reason_master_list")
public class ReasonMasterList extends BaseModel<ReasonMasterList> {

    public static final String COLUMN_CREATED_BY = "created_by";
    @DatabaseField(columnName = COLUMN_CREATED_BY)
    public String createdBy;

    public static final String COLUMN_REASON = "reason";
    @DatabaseField(columnName = COLUMN_REASON)
    public String reason;

    public static final String COLUMN_REASON_SEQUENCE = "reason_sequence";
    /**
     * A boxed Integer, so a row with no sequence loads as null rather than 0. Any caller that
     * unboxes it, for example to sort, must handle null first.
     */
    @DatabaseField(columnName = COLUMN_REASON_SEQUENCE)
    public Integer reasonSequence;

    public static final String COLUMN_TYPE = "type";
    /**
     * Free text with no constraint here; queries filtering on this column match only exactly equal
     * strings.
     */
    @DatabaseField(columnName = COLUMN_TYPE)
    public String type;

    public ReasonMasterList() {
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getReason() {
        return reason;
    }

    public Integer getReasonSequence() {
        return reasonSequence;
    }

    public String getType() {
        return type;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReasonSequence(Integer reasonSequence) {
        this.reasonSequence = reasonSequence;
    }

    public void setType(String type) {
        this.type = type;
    }
}
