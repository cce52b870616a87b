/*
 * Joins an UpDistributorCall to an UpDistributorProductData through two foreign id columns of
 * rel_dcall_dpd. Loading a row fetches the product data fully and leaves the call as an id-only
 * object. No constructor takes both sides, so they are set through the setters after construction.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "rel_dcall_dpd")
public class RelDistributorCall_ProductData extends BaseModel<RelDistributorCall_ProductData> {

    public static final String COLUMN_ID_CALL = "id_call";
    public static final String COLUMN_ID_PRODUCT_DATA = "id_product_data";


    @DatabaseField(columnName = COLUMN_ID_CALL, foreign = true, foreignAutoRefresh = false)
    public UpDistributorCall call;

    @DatabaseField(columnName = COLUMN_ID_PRODUCT_DATA, foreign = true, foreignAutoRefresh = true)
    public UpDistributorProductData distributorProductData;


    public RelDistributorCall_ProductData() {
    }

    public UpDistributorCall getCall() {
        return call;
    }

    public UpDistributorProductData getDistributorProductData() {
        return distributorProductData;
    }

    public void setCall(UpDistributorCall call) {
        this.call = call;
    }

    public void setDistributorProductData(UpDistributorProductData distributorProductData) {
        this.distributorProductData = distributorProductData;
    }

    /**
     * Passes type and id to the matching BaseModel constructor. The long-first overload below
     * differs only in argument order, so that order chooses which superclass constructor runs.
     */
    public RelDistributorCall_ProductData(int type, long id) {
        super(type, id);
    }

    public RelDistributorCall_ProductData(long id, int type) {
        super(id, type);
    }

    public RelDistributorCall_ProductData(long id) {
        super(id);
    }
}
