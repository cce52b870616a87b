/*
 * Maps one week of a beat plan to the "beat_plan_week" table, with start and end as required long
 * values. It links to its parent plan through a foreign key. Its village list is not persisted and
 * is created empty on first access.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "beat_plan_week")
public class UpWeek extends BaseModel<UpWeek> {

	public static final String COLUMN_START_OF_WEEK = "start";
	public static final String COLUMN_END_OF_WEEK = "end";
	public static final String COLUMN_BEAT_PLAN_ID = "beat_plan_id";

	/**
	 * As a foreign field, only the parent's id is stored in this column.
	 */
	@DatabaseField(columnName = COLUMN_BEAT_PLAN_ID, foreign = true)
	public UpMonthlyBelraRa belraRa;

	@DatabaseField(canBeNull = false, columnName = COLUMN_START_OF_WEEK)
	public long start;

	@DatabaseField(canBeNull = false, columnName = COLUMN_END_OF_WEEK)
	public long end;

	public UpVillageList villages;

	public UpMonthlyBelraRa getBelraRa() {
		return belraRa;
	}

	public long getEnd() {
		return end;
	}

	public long getStart() {
		return start;
	}

	/**
	 * Creates the list lazily, so this getter never returns null, even after setVillages(null).
	 */
	public UpVillageList getVillages() {
		if(villages==null) {
			villages=new UpVillageList();
		}
		return villages;
	}

	public void setBelraRa(UpMonthlyBelraRa belraRa) {
		this.belraRa = belraRa;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public void setVillages(UpVillageList villages) {
		this.villages = villages;
	}

}
