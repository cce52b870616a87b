/*
 * ORMLite join-table row tying one village to one tehsil and one district, one row per link. Its
 * three foreign columns are all non-null, so a row is only inserted once each of the village,
 * tehsil and district references is set, either through the setters or through the three-argument
 * constructor.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "rel_village_tehsil_district")
public class Rel_Village_Tehsil_District extends BaseModel<Rel_Village_Tehsil_District> {

    public static final String COLUMN_ID_VILLAGE = "id_village";
    public static final String COLUMN_ID_TEHSIL = "id_tehsil";
    public static final String COLUMN_ID_DISTRICT = "id_district";

    /**
     * These foreign fields have no foreignAutoRefresh, so a row read from the table carries only
     * the ids of the referenced objects until they are refreshed.
     */
    @DatabaseField(columnName = COLUMN_ID_VILLAGE, canBeNull = false, foreign = true)
    public UpVillage village;
    @DatabaseField(columnName = COLUMN_ID_TEHSIL, canBeNull = false, foreign = true)
    public UpTehsil tehsil;
    @DatabaseField(columnName = COLUMN_ID_DISTRICT, canBeNull = false, foreign = true)
    public UpDistrict district;

    // No-arg ctor needed for ORMlite to use reflection to create instance
    public Rel_Village_Tehsil_District() {
    }

    public UpDistrict getDistrict() {
        return district;
    }

    public UpTehsil getTehsil() {
        return tehsil;
    }

    public UpVillage getVillage() {
        return village;
    }

    public void setDistrict(UpDistrict district) {
        this.district = district;
    }

    public void setTehsil(UpTehsil tehsil) {
        this.tehsil = tehsil;
    }

    public void setVillage(UpVillage village) {
        this.village = village;
    }

    /**
     * The arguments come in the order district, tehsil, village, the reverse of the field order.
     */
    public Rel_Village_Tehsil_District(UpDistrict district, UpTehsil tehsil, UpVillage village) {
        this.district = district;
        this.tehsil = tehsil;
        this.village = village;
    }
}
