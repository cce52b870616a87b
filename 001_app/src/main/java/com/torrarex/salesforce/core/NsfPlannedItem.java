/*
 * Ties a planned item to one day in the planned_item table.
 */
package com.torrarex.salesforce.core;

import inheritance.InheritableModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.android.core.ormlite.extensions.Inheritance;

/**
 * An item planned for a specific day
 */
@DatabaseTable(tableName = "planned_item")
@Inheritance
public class NsfPlannedItem extends InheritableModel
{
	public static final String COLUMN_ID_DAY = "id_day";
	public static final int STAGE_1 = 1;
	public static final String TAG = "NsfPlannedItem";
	
	/**
	 * The specific day this plannedItem is attached to
	 */
	@DatabaseField(canBeNull = false, columnName=COLUMN_ID_DAY, foreign = true, foreignAutoCreate = false, foreignAutoRefresh = false)
	public NsfDay ptDay;
	
	/**
	 * The day column is declared not null, so ptDay must be set, through the other constructor or
	 * setPtDay, before the row is stored. It is not auto-refreshed, so a loaded item holds only
	 * the day's id.
	 */
	public NsfPlannedItem() { }

	public NsfPlannedItem(NsfDay day) {
		ptDay = day;
	}	
	public NsfDay getPtDay() {
		return ptDay;
	}

	public void setPtDay(NsfDay ptDay) {
		this.ptDay = ptDay;
	}
}
