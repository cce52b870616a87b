/*
 * Planned-visit item in "daily_planned_items" that ties a required entity to meet to a required
 * daily planned target. Neither foreign key is auto-created or auto-refreshed. Saving therefore
 * needs both rows to already have ids, and after a query each reference holds only its id.
 */
package com.torrarex.salesforce.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "daily_planned_items")
public class NsfDailyPlannedItem extends BaseModel<NsfDailyPlannedItem> {

	public final static String			TAG							= "NsfDailyPlannedItem";

	public static final String			COLUMN_ID					= "_id";
	public static final String			COLUMN_ID_ENTITY_TO_MEET	= "id_entity_to_meet";
	public static final String			COLUMN_ID_DAILY_PLANNED_TARGET = "id_daily_planned_target";

	/**
	 * Non-null foreign key; the entity must already have an id before this item is saved, because
	 * ORMLite will not create it here.
	 */
	@DatabaseField(columnName = COLUMN_ID_ENTITY_TO_MEET, canBeNull = false, foreign = true, foreignAutoCreate = false, foreignAutoRefresh = false)
	public NsfEntity					entityToMeet;

	/**
	 * Non-null foreign key to the target, with the same rule: it is neither created nor refreshed
	 * by ORMLite.
	 */
	@DatabaseField(columnName = COLUMN_ID_DAILY_PLANNED_TARGET, canBeNull = false, foreign = true, foreignAutoCreate = false, foreignAutoRefresh = false)
	public NsfDailyPlannedTarget		dailyPlannedTarget;

	public final static int			STAGE_1						= 1;

	public NsfDailyPlannedItem() {
	}

	public NsfDailyPlannedTarget getDailyPlannedTarget() {
		return dailyPlannedTarget;
	}

	public NsfEntity getEntityToMeet() {
		return entityToMeet;
	}

	public void setDailyPlannedTarget(NsfDailyPlannedTarget dailyPlannedTarget) {
		this.dailyPlannedTarget = dailyPlannedTarget;
	}

	public void setEntityToMeet(NsfEntity entityToMeet) {
		this.entityToMeet = entityToMeet;
	}

	/**
	 * The id comes first here but is passed to the superclass as (resourceId, id).
	 */
	public NsfDailyPlannedItem(long id, int resourceId,
			NsfEntity entityToMeet, NsfDailyPlannedTarget dailyPlannedTarget,
			NsfDay.TIME_TO_DAY day) {
		super(resourceId, id);
		this.entityToMeet = entityToMeet;
		this.dailyPlannedTarget = dailyPlannedTarget;
	}

	/**
	 * Leaves the ids as the superclass no-argument constructor sets them.
	 */
	public NsfDailyPlannedItem(NsfEntity entityToMeet,
			NsfDailyPlannedTarget dailyPlannedTarget, String note) {
		this.entityToMeet = entityToMeet;
		this.dailyPlannedTarget = dailyPlannedTarget;
	}

}
