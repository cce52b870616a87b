/*
 * Sorts retailer product data in place by product name using case-sensitive String.compareTo, so
 * each entry needs a non-null product with a non-null name.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

import java.util.Collections;
import java.util.Comparator;

public class UpRetailerProductDataList extends ModelList<UpRetailerProductData> {

    public void sort() {
        Collections.sort(getModelList(), new Comparator<UpRetailerProductData>() {
            @Override
            public int compare(UpRetailerProductData o1, UpRetailerProductData o2) {
                return o1.getProduct().getName().compareTo(o2.getProduct().getName());
            }
        });
    }

}
