/*
 * Maps geography codes to end times and answers end-date queries from that map. The constructor
 * fills it from the current employee-geography rows only for LOAD_CURRENT. A SQL failure leaves
 * the map empty. Callers can also add ranges directly through addRange.
 */
package com.torrarex.swal.tm.service;

import androidx.annotation.IntDef;

import app.dao.EmployeeDao;
import app.report2.DateUtils;

import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.RelEmployeeGeography;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * Getting TM geographies from DB
 */
public class GeographyService {

    public HashMap<String, GeoRange> ranges = new HashMap<>();
    public EmployeeDao geographyDao;

    public GeographyService(@LoadDataType int loadData) {
        UpDatabase dataBaseHelper = UpDatabase.getInsatnce();

        geographyDao = new EmployeeDao(dataBaseHelper);
        try {
            if (loadData == LoadDataType.LOAD_CURRENT) {
                List<RelEmployeeGeography> items = geographyDao.listCurrentGeographies();
                loadData(items);
            }
        } catch (SQLException ignored) {
        }
    }

    private void loadData(List<RelEmployeeGeography> items) {
        if(items != null && !items.isEmpty()) {
            for(RelEmployeeGeography item : items) {
                // Rows missing a geography, a from value or a to value are skipped, so such codes
                // fall back to the defaults.
                if(item.getGeography() != null && item.getFrom() != null && item.getTo() != null) {
                    addRange(item.getGeography().getGeoCode(), item.getFrom(), item.getTo());
                }
            }
        }
    }

    public void addRange(String geoCode, long from, long to) {
        // A repeated geo code overwrites the earlier range, so the last row read wins.
        ranges.put(geoCode, new GeoRange(from, to));
    }

    /**
     * Returns the earlier of the geography's end and the current month end. For month end M, an
     * end of M+5 gives M, an end of M-10 gives M-10, and an unknown code gives M.
     */
    public long getCappedEnd(String geoCode) {
        long end = DateUtils.getCurrentMonthEndMillis();

        if(!ranges.isEmpty()) {
            GeoRange geographyRange = ranges.get(geoCode);
            if(geographyRange != null && geographyRange.end >= end)
                return end;

            if(geographyRange != null)
                return geographyRange.end;
        }
        return end;
    }

    /**
     * Unlike getCappedEnd, this is not capped, and an unknown code returns a far-future time.
     */
    public long getEnd(String geoCode) {
        if(!ranges.isEmpty()) {
            GeoRange geographyRange = ranges.get(geoCode);
            if(geographyRange != null)
                return geographyRange.end;
        }
        return 253402194600000L; // Infinite time in future
    }

    /**
     * The annotation lets lint restrict the constructor argument to the listed constant.
     */
    @IntDef({LoadDataType.LOAD_CURRENT})
    public @interface LoadDataType {
        int LOAD_CURRENT = 1;
    }

    public class GeoRange {
        public long end;

        public GeoRange(long start, long end) {
            this.end = end;
        }
    }
}
