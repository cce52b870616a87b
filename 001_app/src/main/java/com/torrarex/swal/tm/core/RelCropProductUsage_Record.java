/*
 * Maps one pairing of an UpCropProductUsage and an UpCropProductUsageRecord to a row of
 * rel_crop_product_usage_rec. Both sides are foreign references kept as id columns. Neither is
 * marked canBeNull = false, so a row can be saved with either side missing.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "rel_crop_product_usage_rec")
public class RelCropProductUsage_Record extends BaseModel<RelCropProductUsage_Record> {

    public static final String COLUMN_ID_CROP_PRODUCT_USAGE = "id_crop_pro_usage";
    public static final String COLUMN_ID_RECORD = "id_record";

    /**
     * foreignAutoRefresh defaults to off, so a loaded row holds a usage object with only its id
     * set until it is refreshed.
     */
    @DatabaseField(foreign = true, columnName = COLUMN_ID_CROP_PRODUCT_USAGE)
    public UpCropProductUsage cropProductUsage;

    /**
     * Auto-refreshed, so reading a row also queries and fills the whole record.
     */
    @DatabaseField(foreign = true, columnName = COLUMN_ID_RECORD, foreignAutoRefresh = true)
    public UpCropProductUsageRecord cropProductUsageRecord;

    /**
     * Used by the ORM to create objects from rows.
     */
    RelCropProductUsage_Record() {
        super();
    }

    public RelCropProductUsage_Record(UpCropProductUsage cropProductUsage, UpCropProductUsageRecord cropProductUsageRecord) {
        super();
        this.cropProductUsage = cropProductUsage;
        this.cropProductUsageRecord = cropProductUsageRecord;
    }

    public UpCropProductUsage getCropProductUsage() {
        return cropProductUsage;
    }

    public UpCropProductUsageRecord getCropProductUsageRecord() {
        return cropProductUsageRecord;
    }

    public void setCropProductUsage(UpCropProductUsage cropProductUsage) {
        this.cropProductUsage = cropProductUsage;
    }

    public void setCropProductUsageRecord(UpCropProductUsageRecord cropProductUsageRecord) {
        this.cropProductUsageRecord = cropProductUsageRecord;
    }

}
