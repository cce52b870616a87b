/*
 * Stores a day, month and year in crop_product_usage_record, and keeps outside the table a list of
 * crop product usages linked to the record through RelCropProductUsage_Record rows.
 * loadCustomAttributes rebuilds that list from the relation rows whose id_record equals this
 * record's id. addToCropProductUsageList lets callers add usages and creates the list on first
 * use.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "crop_product_usage_record")
public class UpCropProductUsageRecord extends BaseModel<UpCropProductUsageRecord> {

    public final static String COLUMN_DAY = "day";
    public final static String COLUMN_MONTH = "month";
    public final static String COLUMN_YEAR = "year";
    /**
     * The date is kept as three separate int columns, none of them nullable.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_DAY)
    public int day;
    @DatabaseField(canBeNull = false, columnName = COLUMN_MONTH)
    public int month;
    @DatabaseField(canBeNull = false, columnName = COLUMN_YEAR)
    public int year;
    /**
     * Not a database field; it stays null until addToCropProductUsageList or loadCustomAttributes
     * sets it.
     */
    public UpCropProductUsageList cropProductUsageList;

    public UpCropProductUsageRecord() {
    }

    public UpCropProductUsageRecord(long id, int version) {
        super(id, version);
    }

    public UpCropProductUsageRecord(long id) {
        super(id);
    }

    public UpCropProductUsageRecord(int version, long resourceId) {
        super(version, resourceId);
    }

    public void addToCropProductUsageList(UpCropProductUsage upCropProductUsage, boolean updateDatabase) {
        if (cropProductUsageList == null) {
            cropProductUsageList = new UpCropProductUsageList();
        }
        cropProductUsageList.addToModelList(upCropProductUsage, updateDatabase);
    }

    @Override
    public synchronized boolean loadCustomAttributes(int connectivityMode) throws SQLException {
        super.loadCustomAttributes(connectivityMode);
        // A fresh list is filled and then assigned, so a reload replaces the previous usages
        // instead of adding to them.
        UpCropProductUsageList newList = new UpCropProductUsageList();

        Where where = getWhere(RelCropProductUsage_Record.class);
        where.eq("id_record", getId());
        List<RelCropProductUsage_Record> relCropProductUsage_crop = findAll(RelCropProductUsage_Record.class, where);
        for (RelCropProductUsage_Record relCropProductUsageCrop : relCropProductUsage_crop) {
            // Each relation row yields one usage, which is passed to buildModelList on the new
            // list.
            newList.buildModelList(relCropProductUsageCrop.getCropProductUsage());
        }
        cropProductUsageList = newList;
        // Always returns true, since this record waits on no shared list.
        return true;
    }
}
