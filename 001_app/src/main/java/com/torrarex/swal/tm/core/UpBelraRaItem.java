/*
 * ORMLite entity for one beat-plan entry in beat_plan_items. It records a village, a type string
 * and a count of that type, and belongs to a week through id_beat_plan_week. The week sets that
 * key when it adds or persists the item.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "beat_plan_items")
public class UpBelraRaItem extends BaseModel<UpBelraRaItem> {

    public static final String COLUMN_ID_BEAT_PLAN_WEEK = "id_beat_plan_week";
    public static final String COLUMN_VILLAGE = "village";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_TYPE_COUNT = "type_count";

    /**
     * No auto-refresh, so an item read from the table knows only the week id. The week is held as
     * its own list owner rather than reloaded here.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = false, columnName = COLUMN_ID_BEAT_PLAN_WEEK)
    public UpBelraRaWeek belraRaWeek;
    /**
     * Auto-refresh loads the full village on query, which getVillageByVillageCode needs to read
     * the village code.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = COLUMN_VILLAGE)
    public UpVillage village;
    @DatabaseField(columnName = COLUMN_TYPE)
    public String type;
    @DatabaseField(columnName = COLUMN_TYPE_COUNT)
    public int typeCount;

    public UpBelraRaWeek getBelraRaWeek() {
        return belraRaWeek;
    }

    public String getType() {
        return type;
    }

    public int getTypeCount() {
        return typeCount;
    }

    public UpVillage getVillage() {
        return village;
    }

    public void setBelraRaWeek(UpBelraRaWeek belraRaWeek) {
        this.belraRaWeek = belraRaWeek;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeCount(int typeCount) {
        this.typeCount = typeCount;
    }

    public void setVillage(UpVillage village) {
        this.village = village;
    }
}
