/*
 * Maps a work_types row whose single column stores the display text of a WORK_TYPE value.
 */
package com.torrarex.salesforce.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable (tableName = "work_types")
public class NsfWorkType extends BaseModel< NsfWorkType > {

	public enum WORK_TYPE {
		FIELD_WORK ( "Field Work" ), LEAVE ( "Leave" ), MEETING ( "Meeting" ), TRANSIT (
				"Transit" );

		public String	workTypeText;

		/**
		 * Returns the WORK_TYPE at the given ordinal
		 */
		public static WORK_TYPE fromInt ( int n ) {
			// Indexes values() by declaration order, so fromInt(1) is LEAVE and any n outside 0 to
			// 3 throws ArrayIndexOutOfBoundsException.
			return WORK_TYPE.values()[n];
		}

		WORK_TYPE ( String workTypeText ) {
			this.workTypeText = workTypeText;
		}

		@Override
		public String toString () {
			// Returns the display text, which the outer class's constructor saves as workTypeName.
			return workTypeText;
		}
	}
	public static final String	COLUMN_WORK_TYPE	= "work_type";

	@DatabaseField (canBeNull = false, columnName = NsfWorkType.COLUMN_WORK_TYPE)
	public String				workTypeName;

	public NsfWorkType () {
	}

	public NsfWorkType ( int needId, long id, WORK_TYPE workType ) {
		super( needId, id );
		// Stores the display text, for example "Field Work" for FIELD_WORK, not the constant name.
		this.workTypeName = workType.toString();
	}

	/**
	 * Returns the text associated with workType
	 */
	public String getWorkTypeName () {
		return workTypeName;
	}

	public void setWorkTypeName ( String name ) {
		this.workTypeName = name;
	}

}
