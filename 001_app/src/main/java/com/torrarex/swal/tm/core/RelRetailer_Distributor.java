/*
 * Associates an UpRetailer with an UpDistributor, one pair per row of rel_retailer_distributor.
 * Only the distributor is auto-refreshed, so a loaded row gives a full distributor and an id-only
 * retailer. Neither column is declared non-null.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "rel_retailer_distributor")
public class RelRetailer_Distributor extends BaseModel<RelRetailer_Distributor> {
    public static final String TAG = "RelRetailer_Distributor";

    public static final String COLUMN_ID_DISTRIBUTOR = "id_distributor";
    public static final String COLUMN_ID_RETAILER = "id_retailer";


    /**
     * Holds only the retailer's id after a query; refresh it before reading its other fields.
     */
    @DatabaseField(columnName = COLUMN_ID_RETAILER, foreign = true, foreignAutoRefresh = false)
    public UpRetailer retailer;

    @DatabaseField(columnName = COLUMN_ID_DISTRIBUTOR, foreign = true, foreignAutoRefresh = true)
    public UpDistributor distributor;

    public RelRetailer_Distributor() {
    }

    public UpDistributor getDistributor() {
        return distributor;
    }

    public UpRetailer getRetailer() {
        return retailer;
    }

    public void setDistributor(UpDistributor distributor) {
        this.distributor = distributor;
    }

    public void setRetailer(UpRetailer retailer) {
        this.retailer = retailer;
    }

    /**
     * Order is retailer then distributor, the reverse of the constant declarations above. Because
     * the two types differ, swapped arguments do not compile.
     */
    public RelRetailer_Distributor(UpRetailer retailer, UpDistributor distributor) {
        this.retailer = retailer;
        this.distributor = distributor;
    }
}
