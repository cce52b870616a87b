/*
 * Stores one pairing of an UpAvVan with an UpVillage as a row of rel_av_van_villages, so each
 * van-village pair needs its own row. Both sides are kept as required foreign id columns.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "rel_av_van_villages")
public class RelAvVan_Villages extends BaseModel<RelAvVan_Villages> {


    public static final String COLUMN_ID_AV_VAN = "id_av_van";
    public static final String COLUMN_ID_VILLAGE = "id_village";

    /**
     * Not auto-refreshed, so after a query only the van's id is filled; refresh it before reading
     * its other fields.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = COLUMN_ID_AV_VAN, foreignAutoRefresh = false)
    public UpAvVan avVan;

    /**
     * Auto-refreshed, so each loaded row runs an extra query to fill the full UpVillage.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = COLUMN_ID_VILLAGE, foreignAutoRefresh = true)
    public UpVillage village;

    public RelAvVan_Villages() {
    }

    public UpAvVan getAvVan() {
        return avVan;
    }

    public UpVillage getVillage() {
        return village;
    }

    public void setAvVan(UpAvVan avVan) {
        this.avVan = avVan;
    }

    public void setVillage(UpVillage village) {
        this.village = village;
    }

    public RelAvVan_Villages(UpAvVan avVan, UpVillage village) {
        this.avVan = avVan;
        this.village = village;
    }
}
