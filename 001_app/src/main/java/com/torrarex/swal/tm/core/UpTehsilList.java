/*
 * Provides one lazily created, shared list of tehsils with linear lookups by code and by id, plus
 * a case-insensitive sort by name.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

import java.util.Collections;
import java.util.Comparator;

public class UpTehsilList extends ModelList<UpTehsil> {


    public Comparator<UpTehsil> comparator = new Comparator<UpTehsil>() {
        @Override
        public int compare(UpTehsil o1, UpTehsil o2) {
            return o1.getName().compareToIgnoreCase(o2.getName());
        }
    };

    public static UpTehsilList tehsilList;

    public static synchronized UpTehsilList getInstance() {
        if (tehsilList == null) {
            tehsilList = new UpTehsilList();
        }
        return tehsilList;
    }

    public UpTehsil getTehsil(String code) {
        // Scans the static tehsilList rather than this object and returns the first
        // case-insensitive match, so "ab" finds "AB". Returns null if nothing matches.
        for (UpTehsil tehsil : tehsilList.getModelList()) {
            if (tehsil.getCode().equalsIgnoreCase(code)) {
                return tehsil;
            }
        }
        return null;
    }

    public UpTehsil getTehsilById(long id) {
        // Linear scan of the shared list; returns null when no tehsil has the id.
        for (UpTehsil tehsil : tehsilList.getModelList()) {
            if (tehsil.getId() == id) {
                return tehsil;
            }
        }
        return null;
    }

    public void sort() {
        Collections.sort(getModelList(), comparator);
    }

    public static final String TAG = "UpTehsilList";

}
