/*
 * A list of distributor product-data records, with a linear lookup by product id and a filter that
 * copies out the records of one distributor.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

import com.torrarex.salesforce.core.NsfProduct;

public class UpDistributorProductDataList extends ModelList<UpDistributorProductData> {


    public UpDistributorProductDataList() {
    }

    /**
     * Returns the first record whose product id equals the given product's id, or null if none
     * matches; ids are compared, not instances.
     */
    public UpDistributorProductData getDistributorProductDataByProduct(
            NsfProduct product) {
        UpDistributorProductData tmpDistributorProductData;

        for (int i = 0; i < size(); i++) {
            tmpDistributorProductData = get(i);

            if ((tmpDistributorProductData.getProduct().getId()) == product
                    .getId()) {
                return tmpDistributorProductData;
            }
        }

        return null;
    }

    /**
     * Returns null for a null distributor. Otherwise it returns a new list, possibly empty, of the
     * records whose distributor is equal to it by equals().
     */
    public UpDistributorProductDataList getDistributorProductDataList(
            UpDistributor tmpDistributor) {
        UpDistributorProductData tmpDistributorProductData;

        if (tmpDistributor == null) {
            return null;
        }

        UpDistributorProductDataList tmpList = new UpDistributorProductDataList(
        );

        for (int i = 0; i < size(); i++) {
            tmpDistributorProductData = get(i);

            if (tmpDistributorProductData.getDistributor().equals(tmpDistributor)) {
                tmpList.buildModelList(tmpDistributorProductData);
            }
        }

        return tmpList;
    }
}
