/*
 * A lazily created, process-wide list of districts, with a case-insensitive lookup by code and a
 * case-insensitive sort by name.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

import java.util.Collections;
import java.util.Comparator;

public class UpDistrictList extends ModelList<UpDistrict> {

    public static final String TAG = UpDistrictList.class.getSimpleName();

    public static UpDistrictList districtList;

    public synchronized static UpDistrictList getInstance() {
        if (districtList == null) {
            districtList = new UpDistrictList();
        }
        return districtList;
    }

    /**
     * Linear scan that returns the first district whose code matches ignoring case, or null if
     * none does.
     */
    public UpDistrict getDistrict(String districtCode) {
        for (int i = 0; i < size(); i++) {
            UpDistrict district = get(i);
            if (district.getCode().equalsIgnoreCase(districtCode)) {
                return district;
            }
        }
        return null;
    }

    public void sort() {
        Collections.sort(getModelList(), comparator);
    }

    /**
     * Public so that callers can reuse the same name ordering; "alpha" and "Beta" sort as alpha,
     * Beta, which a case-sensitive comparison would reverse.
     */
    public Comparator<UpDistrict> comparator = new Comparator<UpDistrict>() {
        @Override
        public int compare(UpDistrict lhs, UpDistrict rhs) {
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        }
    };
}
