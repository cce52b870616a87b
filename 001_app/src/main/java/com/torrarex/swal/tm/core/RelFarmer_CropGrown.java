/*
 * Pairs an UpFarmer with an UpCropGrown as one row of rel_famer_crop_grown, keeping each as a
 * foreign id column. Neither side is declared non-null.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "rel_famer_crop_grown")
public class RelFarmer_CropGrown extends BaseModel<RelFarmer_CropGrown> {


    public static final String COLUMN_ID_FARMER = "id_farmer";
    public static final String COLUMN_ID_CROP_GROWN = "id_crop_grown";


    /**
     * Loaded rows carry an UpFarmer with only its id set; refresh it before reading its other
     * fields.
     */
    @DatabaseField(foreign = true, columnName = COLUMN_ID_FARMER, foreignAutoRefresh = false)
    public UpFarmer farmer;

    /**
     * Auto-refreshed, so each loaded row runs an extra query to fill the full UpCropGrown.
     */
    @DatabaseField(foreign = true, columnName = COLUMN_ID_CROP_GROWN, foreignAutoRefresh = true)
    public UpCropGrown cropGrown;

    public RelFarmer_CropGrown() {
    }

    public UpCropGrown getCropGrown() {
        return cropGrown;
    }

    public UpFarmer getFarmer() {
        return farmer;
    }

    public void setCropGrown(UpCropGrown cropGrown) {
        this.cropGrown = cropGrown;
    }

    public void setFarmer(UpFarmer farmer) {
        this.farmer = farmer;
    }

    public RelFarmer_CropGrown(UpFarmer farmer, UpCropGrown cropGrown) {
        this.farmer = farmer;
        this.cropGrown = cropGrown;
    }
}
