/*
 * Connects an UpRetailerCall with an UpRetailerProductData through the id_call and id_product_data
 * foreign columns. The product data is loaded in full with each row and the call only as an id
 * holder. Neither column is declared non-null.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "rel_dcall_dpd")
public class RelRetailerCall_ProductData extends BaseModel<RelRetailerCall_ProductData> {

    public static final String COLUMN_ID_CALL = "id_call";
    public static final String COLUMN_ID_PRODUCT_DATA = "id_product_data";


    @DatabaseField(columnName = COLUMN_ID_CALL, foreign = true, foreignAutoRefresh = false)
    public UpRetailerCall call;

    @DatabaseField(columnName = COLUMN_ID_PRODUCT_DATA, foreign = true, foreignAutoRefresh = true)
    public UpRetailerProductData productData;

    public RelRetailerCall_ProductData() {
    }

    public UpRetailerCall getCall() {
        return call;
    }

    public UpRetailerProductData getProductData() {
        return productData;
    }

    public void setCall(UpRetailerCall call) {
        this.call = call;
    }

    public void setProductData(UpRetailerProductData productData) {
        this.productData = productData;
    }

    /**
     * The three id-based constructors just forward to BaseModel. The argument order (int, long)
     * versus (long, int) picks the superclass overload, and none of them sets call or productData.
     */
    public RelRetailerCall_ProductData(int type, long id) {
        super(type, id);
    }

    public RelRetailerCall_ProductData(long id, int type) {
        super(id, type);
    }

    public RelRetailerCall_ProductData(long id) {
        super(id);
    }
}
