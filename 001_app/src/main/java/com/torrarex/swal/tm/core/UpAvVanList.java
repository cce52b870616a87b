/*
 * Lazily created shared list of vans, with a case-insensitive sort by name. getInstance is
 * synchronized, so concurrent first calls create a single instance.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

import java.util.Collections;
import java.util.Comparator;

public class UpAvVanList extends ModelList<UpAvVan> {

    // Tag holds the class name for logging
    public static final String TAG = UpDistributorList.class.getSimpleName();

    public static UpAvVanList upAvVan;

    public static synchronized UpAvVanList getInstance() {
        if (upAvVan == null) {
            upAvVan = new UpAvVanList();
        }
        return upAvVan;
    }

    /**
     * Orders vans by name ignoring case, so "alpha" sorts before "Beta"; sort() applies it to the
     * backing list in place.
     */
    public Comparator<UpAvVan> comparator = new Comparator<UpAvVan>() {
        @Override
        public int compare(UpAvVan avVan1, UpAvVan avVan2) {
            return avVan1.getName().compareToIgnoreCase(avVan2.getName());
        }
    };

    public void sort() {

        Collections.sort(getModelList(), comparator);
    }


}
