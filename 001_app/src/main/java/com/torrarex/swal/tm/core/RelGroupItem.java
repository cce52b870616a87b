/*
 * Joins an UpGroupMeeting to an UpGroupItem in rel_groups_meeting_item. The meeting is stored as
 * an id-only foreign reference, while the item is fetched fully with each loaded row. Both columns
 * are required.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "rel_groups_meeting_item")
public class RelGroupItem extends BaseModel<RelGroupItem> {


    public static final String COLUMN_ID_GROUP_ITEM = "id_group_item";
    public static final String COLUMN_ID_GROUP = "id_group";

    /**
     * Not auto-refreshed, so only the meeting's id is filled after a query.
     */
    @DatabaseField(columnName = COLUMN_ID_GROUP, canBeNull = false, foreign = true)
    public UpGroupMeeting groupMeeting;

    @DatabaseField(columnName = COLUMN_ID_GROUP_ITEM, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    public UpGroupItem groupItem;

    public RelGroupItem() {
    }

    public UpGroupItem getGroupItem() {
        return groupItem;
    }

    public UpGroupMeeting getGroupMeeting() {
        return groupMeeting;
    }

    public void setGroupItem(UpGroupItem groupItem) {
        this.groupItem = groupItem;
    }

    public void setGroupMeeting(UpGroupMeeting groupMeeting) {
        this.groupMeeting = groupMeeting;
    }

    /**
     * Arguments go meeting first, then item. Both must be non-null before the row is saved.
     */
    public RelGroupItem(UpGroupMeeting groupMeeting, UpGroupItem groupItem) {
        this.groupMeeting = groupMeeting;
        this.groupItem = groupItem;
    }
}
