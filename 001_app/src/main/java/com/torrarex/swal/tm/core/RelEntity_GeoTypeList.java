/*
 * Process-wide list of entity-to-geo-type rows that answers which NsfGeoType belongs to an entity
 * type name.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

import com.torrarex.salesforce.core.NsfGeoType;

public class RelEntity_GeoTypeList extends ModelList<RelEntity_GeoType> {

    public static RelEntity_GeoTypeList relEntity_GeoTypeList;

    /**
     * Creates the shared list on the first call; synchronized so that concurrent first calls
     * create only one list.
     */
    public static synchronized RelEntity_GeoTypeList getInstance() {
        if (relEntity_GeoTypeList == null) {
            relEntity_GeoTypeList = new RelEntity_GeoTypeList();
        }
        return relEntity_GeoTypeList;
    }

    public NsfGeoType getGeoTypeByEntityType(String entityType) {
        if (entityType == null) {
            return null;
        }
        // Linear scan where the first case-insensitive match wins: with rows Farmer and RETAILER,
        // the input retailer returns the second row's geo type. No match or an empty list gives
        // null.
        for (int i = 0; i < size(); i++) {
            RelEntity_GeoType relEntity_geoType = (RelEntity_GeoType) get(i);
            if (relEntity_geoType.getEntity().equalsIgnoreCase(entityType)) {
                return relEntity_geoType.getGeoType();
            }
        }
        return null;
    }
}
