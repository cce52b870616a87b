/*
 * Holds one lazily created, process-wide list of retailer types, which sort orders by type text.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

import java.util.Collections;
import java.util.Comparator;

public class UpRetailerTypeList extends ModelList<UpRetailerType> {

    public static UpRetailerTypeList retailerTypeList;

    /**
     * Synchronized, so concurrent first calls create only one list.
     */
    public static synchronized UpRetailerTypeList getInstance() {
        if (retailerTypeList == null) {
            retailerTypeList = new UpRetailerTypeList();
        }
        return retailerTypeList;
    }

    public synchronized void sort() {

        // Sorts the list held by the static retailerTypeList rather than this object's own list,
        // in case-sensitive compareTo order.
        Collections.sort(retailerTypeList.getModelList(), new Comparator<UpRetailerType>() {
            @Override
            public int compare(UpRetailerType o1, UpRetailerType o2) {
                return o1.getType().compareTo(o2.getType());
            }
        });
    }

}
