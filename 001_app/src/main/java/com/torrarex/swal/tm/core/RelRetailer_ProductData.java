/*
 * Ties an UpRetailer to an UpRetailerProductData as one row of rel_retailer_pro_data. The product
 * data is refreshed fully when a row is read and the retailer only by id. Neither foreign column
 * is required.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "rel_retailer_pro_data")
public class RelRetailer_ProductData extends BaseModel<RelRetailer_ProductData> {

    public static final String COLUMN_ID_RETAILER = "id_retailer";
    public static final String COLUMN_ID_PRODUCT_DATA = "id_product_data";

    /**
     * Without foreignAutoRefresh, a loaded row's retailer has only its id set and must be
     * refreshed before its other fields are read.
     */
    @DatabaseField(columnName = COLUMN_ID_RETAILER, foreign = true)
    public UpRetailer retailer;

    @DatabaseField(columnName = COLUMN_ID_PRODUCT_DATA, foreign = true, foreignAutoRefresh = true)
    public UpRetailerProductData productData;


    public RelRetailer_ProductData() {
    }

    public UpRetailerProductData getProductData() {
        return productData;
    }

    public UpRetailer getRetailer() {
        return retailer;
    }

    public void setProductData(UpRetailerProductData productData) {
        this.productData = productData;
    }

    public void setRetailer(UpRetailer retailer) {
        this.retailer = retailer;
    }

    /**
     * Forward to BaseModel only. The (int, long) and (long, int) overloads are told apart by
     * argument order alone, so swapping the values calls a different constructor.
     */
    public RelRetailer_ProductData(int type, long id) {
        super(type, id);
    }

    public RelRetailer_ProductData(long id, int type) {
        super(id, type);
    }

    public RelRetailer_ProductData(long id) {
        super(id);
    }

    /**
     * The only constructor here that sets both links.
     */
    public RelRetailer_ProductData(UpRetailer retailer, UpRetailerProductData productData) {
        this.retailer = retailer;
        this.productData = productData;
    }
}
