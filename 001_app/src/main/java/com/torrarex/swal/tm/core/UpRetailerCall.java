/*
 * Stores a retailer call in the call_retailer table under sub type retailer_call, adding a list of
 * retailer product data to NsfCall. loadCustomAttributes rebuilds that list from
 * RelRetailerCall_ProductData link rows keyed by id_call, replacing any list built earlier through
 * addToRetailerProductData.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.android.core.ormlite.extensions.SubTypeValue;
import com.torrarex.salesforce.core.NsfCall;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "call_retailer")
@SubTypeValue(value = "retailer_call")
public class UpRetailerCall extends NsfCall {
    /**
     * Not a column; null until an item is added or the call's attributes are loaded.
     */
    public UpRetailerProductDataList productDataList;

    public UpRetailerCall() {
    }

    public UpRetailerCall(final long productId) {
        super(productId);
    }

    public UpRetailerCall(final long id, final int version) {
        super(id, version);
    }

    public UpRetailerCall(int version, long productId) {
        super(version, productId);

    }

    /**
     * Creates the list on first use and passes the notify flag through to the model list.
     */
    public void addToRetailerProductData(UpRetailerProductData ItemCallData, boolean isNotify) {
        if (null == productDataList)
            productDataList = new UpRetailerProductDataList();

        productDataList.addToModelList(ItemCallData, isNotify);
    }

    @Override
    public boolean loadCustomAttributes(int flags) throws SQLException {
        synchronized (this) {
            super.loadCustomAttributes(flags);

            // The items are collected in a fresh list with buildModelList and swapped in only at
            // the end, so entries added before loading are dropped.
            UpRetailerProductDataList newOrderItems = new UpRetailerProductDataList();

            Where<RelRetailerCall_ProductData, Long> retailerProductWhere = BaseModel.getWhere(RelRetailerCall_ProductData.class);
            retailerProductWhere.eq("id_call", getId());
            List<RelRetailerCall_ProductData> relRetailerCallwPdList = BaseModel.findAll(RelRetailerCall_ProductData.class,
                    retailerProductWhere);

            for (int i = 0; i < relRetailerCallwPdList.size(); i++) {
                UpRetailerProductData itemData = relRetailerCallwPdList.get(i).getProductData();
                newOrderItems.buildModelList(itemData);
            }
            productDataList = newOrderItems;

            return true;
        }
    }
}
