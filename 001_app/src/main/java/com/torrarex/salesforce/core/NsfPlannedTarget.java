/*
 * Maps one row of the planned_targets table: a month, year, geography and type, plus an in-memory
 * list of day records that is not a column. loadCustomAttributes fills that list from the day rows
 * whose id_monthly_planned_target points at this target. persist and update write the target first
 * and then go on to every day in the list. addToDayList links each day back to this target before
 * adding it, so days stored afterwards carry that reference.
 */
package com.torrarex.salesforce.core;

import app.util.AppUtils;
import app.crash.Logger2;
import app.model.BaseModel;
import app.model.ModelList;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable (tableName = "planned_targets")
public class NsfPlannedTarget extends BaseModel< NsfPlannedTarget > {
	final static public String	TAG						= NsfPlannedTarget.class
																.getSimpleName();

	public static final String	COLUMN_ID_GEOGRAPHY		= "id_geography";
	public static final String	COLUMN_MONTH			= "month";
	public static final String	COLUMN_PLANNED_TYPE		= "planned_type";
	public static final String	COLUMN_STATE			= "state";
	public static final String	COLUMN_YEAR				= "year";

	// The only level at which loadCustomAttributes queries the target's days.
	final static public int	STAGE_1				= 1;

	@DatabaseField (canBeNull = true, columnName = COLUMN_STATE)
	public String					state;

	@DatabaseField (canBeNull = false, columnName = COLUMN_MONTH)
	public int				month;

	@DatabaseField (canBeNull = false, columnName = COLUMN_YEAR)
	public int				year;

	@DatabaseField (canBeNull = false, columnName = COLUMN_ID_GEOGRAPHY, foreign = true, foreignAutoCreate = false, foreignAutoRefresh = false)
	public NsfGeo			geography;

	@DatabaseField (canBeNull = false, columnName = COLUMN_PLANNED_TYPE)
	public String			type;

	// Not a database column; both constructors create it empty, and addToDayList fills it.
	public NsfDayList		dayList;

	public NsfPlannedTarget () {
		this.dayList = new NsfDayList();
	}

	public NsfPlannedTarget ( long id, int needId, int month, int year,
			NsfGeo geography, String type ) {
		super( needId, id );
		this.type = type;
		this.month = month;
		this.year = year;
		this.geography = geography;
		this.dayList = new NsfDayList();
	}

	// The back-reference is set before the day reaches the list, so a day saved through toPersist
	// already points at this target.
	public void addToDayList ( NsfDay day, boolean toPersist ) {
		day.setMonthlyPlannedTarget( this );
		dayList.addToModelList( day, toPersist );
	}

	public NsfDayList getDayList () {
		return dayList;
	}

	public NsfGeo getGeography () {
		return geography;
	}

	public int getMonth () {
		return month;
	}

	public String getState () {
		return state;
	}

	public String getType () {
		return type;
	}

	public int getYear () {
		return year;
	}

	@Override
	public boolean loadCustomAttributes ( int level ) throws SQLException {

		synchronized ( this ) {
			super.loadCustomAttributes( level );
			if ( level == NsfPlannedTarget.STAGE_1 ) {
				// Find the days of this target
				Where where = getWhere( NsfDay.class );
				where.eq( "id_monthly_planned_target", this );
				// Inside this block the local dayList shadows the field; each day found here is
				// added to the field through addToDayList without being saved again.
				List< ? > dayList = findAll( NsfDay.class, where );
				for ( Object dayObject : dayList ) {
					NsfDay day = ( NsfDay ) dayObject;
					addToDayList( day, false );
				}
			}
			// Here dayList is the field again, so the log shows the total it holds, including any
			// days it held before this call.
			Logger2.log( TAG, "dayList" + dayList.size() );
		}
		return true;
	}

	@Override
	public void persist () throws SQLException {
		// The target is written before its days, which refer to it through the link set in
		// addToDayList.
		super.persist();
		if ( dayList != null ) {
			for ( ModelList.ModelIterator iterator = dayList.getIterator(); iterator
					.hasNext(); ) {
				NsfDay day = ( NsfDay ) iterator.next();
				day.persist();
			}
		}
	}

	@Override
	public String persistFailedMsg () {
		return AppUtils
				.concatObjects( "Error in saving the inputs for monthly planned target. Please try again." );
	}

	public void setGeography ( NsfGeo geography ) {
		this.geography = geography;
	}

	public void setMonth ( int month ) {
		this.month = month;
	}

	public void setState ( String state ) {
		this.state = state;
	}

	public void setType ( String type ) {
		this.type = type;
	}

	public void setYear ( int year ) {
		this.year = year;
	}

	@Override
	public void update () throws SQLException {
		super.update();
		if ( dayList != null ) {
			for ( ModelList.ModelIterator iterator = dayList.getIterator(); iterator
					.hasNext(); ) {
				NsfDay day = ( NsfDay ) iterator.next();
				// An id of 0 marks a day not yet stored, such as one added with toPersist false
				// after loading; such a day is inserted instead of updated.
				if ( day.getId() == 0 ) {
					day.persist();
				}
				else {
					day.update();
				}
			}
		}
	}
}
