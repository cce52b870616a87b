/*
 * Stores one follow-up time for an UpDemo as a row of rel_demo_follow_up, so a demo has one row
 * per follow-up. The demo column is a required foreign id that is not auto-refreshed, so loaded
 * rows carry only the demo's id.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "rel_demo_follow_up")
public class RelDemoFollowUp extends BaseModel<RelDemoFollowUp> {

    public static final String COLUMN_ID_DEMO = "id_demo";
    public static final String COLUMN_FOLLOW_UP = "followUpDate";

    @DatabaseField(canBeNull = false, foreign = true, columnName = COLUMN_ID_DEMO)
    public UpDemo demo;

    /**
     * Primitive long, so an unset value is saved as 0 rather than null; the unit is whatever
     * callers pass in.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_FOLLOW_UP)
    public long followUpDate;

    public RelDemoFollowUp() {
    }

    public UpDemo getDemo() {
        return demo;
    }

    public long getFollowUpDate() {
        return followUpDate;
    }

    public void setDemo(UpDemo demo) {
        this.demo = demo;
    }

    public void setFollowUpDate(long followUpDate) {
        this.followUpDate = followUpDate;
    }

    public RelDemoFollowUp(UpDemo demo, long followUpDate) {
        this.demo = demo;
        this.followUpDate = followUpDate;
    }
}
