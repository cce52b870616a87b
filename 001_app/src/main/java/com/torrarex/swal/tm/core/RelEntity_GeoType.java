/*
 * Maps an entity-type name to an NsfGeoType in rel_entity_type_geo_type, and RelEntity_GeoTypeList
 * scans these rows to resolve a geo type from a name. Both columns are required, and the geo type
 * is fetched fully whenever a row is loaded.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.salesforce.core.NsfGeoType;

@DatabaseTable(tableName = "rel_entity_type_geo_type")
public class RelEntity_GeoType extends BaseModel<RelEntity_GeoType> {

    public static final String COLUMN_ID_GEO_TYPE = "id_geo_type";
    public static final String COLUMN_ID_ENTITY = "id_entity";

    /**
     * Matched case-insensitively by RelEntity_GeoTypeList, so names differing only in case resolve
     * to whichever row comes first in that list.
     */
    @DatabaseField(columnName = COLUMN_ID_ENTITY, canBeNull = false)
    public String entity;

    @DatabaseField(columnName = COLUMN_ID_GEO_TYPE, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    public NsfGeoType geoType;

    public RelEntity_GeoType() {
    }

    public String getEntity() {
        return entity;
    }

    public NsfGeoType getGeoType() {
        return geoType;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public void setGeoType(NsfGeoType geoType) {
        this.geoType = geoType;
    }

    public RelEntity_GeoType(String entity, NsfGeoType geoType) {
        this.entity = entity;
        this.geoType = geoType;
    }

    /**
     * These three constructors only forward to BaseModel and leave entity and geoType unset.
     */
    public RelEntity_GeoType(int type, long id) {
        super(type, id);
    }

    public RelEntity_GeoType(long id, int type) {
        super(id, type);
    }

    public RelEntity_GeoType(long id) {
        super(id);
    }
}
