/*
 * Assigns an UpRetailer to an UpVillage as one row of rel_retailer_village, both as required
 * foreign id columns. Loading a row fills the village completely and the retailer by id only.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "rel_retailer_village")
public class RelRetailer_Village extends BaseModel<RelRetailer_Village> {


    public static final String COLUMN_ID_RETAILER = "id_retailer";
    public static final String COLUMN_ID_VILLAGE = "id_village";

    /**
     * NOT NULL when ORMLite creates the table, so both retailer and village must be set before
     * saving. An id-only retailer is enough because only its id is written.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_ID_RETAILER, foreign = true, foreignAutoRefresh = false)
    public UpRetailer retailer;

    @DatabaseField(canBeNull = false, columnName = COLUMN_ID_VILLAGE, foreign = true, foreignAutoRefresh = true)
    public UpVillage village;

    public RelRetailer_Village() {
    }

    public UpRetailer getRetailer() {
        return retailer;
    }

    public UpVillage getVillage() {
        return village;
    }

    public void setRetailer(UpRetailer retailer) {
        this.retailer = retailer;
    }

    public void setVillage(UpVillage village) {
        this.village = village;
    }

    public RelRetailer_Village(UpRetailer retailer, UpVillage village) {
        this.retailer = retailer;
        this.village = village;
    }
}
