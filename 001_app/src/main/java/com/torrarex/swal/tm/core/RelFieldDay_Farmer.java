/*
 * Records that an UpFarmer is attached to an UpFieldDay, one row per pair in rel_field_day_farmer.
 * Both foreign columns are required and neither is auto-refreshed, so loaded rows hold two id-only
 * objects that must be refreshed before their other fields are read.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "rel_field_day_farmer")
public class RelFieldDay_Farmer extends BaseModel<RelFieldDay_Farmer> {


    public static final String COLUMN_ID_FIELD_DAY = "id_field_day";
    public static final String COLUMN_ID_FARMER = "id_farmer";

    /**
     * canBeNull = false makes the column NOT NULL when ORMLite creates the table, so both
     * references must be set before saving.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_ID_FIELD_DAY, foreign = true)
    public UpFieldDay fieldDay;

    @DatabaseField(canBeNull = false, columnName = COLUMN_ID_FARMER, foreign = true)
    public UpFarmer farmer;

    public RelFieldDay_Farmer() {
        super();
    }

    public UpFarmer getFarmer() {
        return farmer;
    }

    public UpFieldDay getFieldDay() {
        return fieldDay;
    }

    public void setFarmer(UpFarmer farmer) {
        this.farmer = farmer;
    }

    public void setFieldDay(UpFieldDay fieldDay) {
        this.fieldDay = fieldDay;
    }

    public RelFieldDay_Farmer(UpFieldDay fieldDay, UpFarmer farmer) {
        this.fieldDay = fieldDay;
        this.farmer = farmer;
    }
}
