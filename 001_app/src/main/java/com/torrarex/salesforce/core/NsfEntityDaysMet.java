package com.torrarex.salesforce.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

/**
 * Bridging table between {@link NsfEntity} and {@link NsfDayMet}
 */
@DatabaseTable(tableName="bridge_entity_days_met")
public class NsfEntityDaysMet extends BaseModel<NsfEntityDaysMet> {

	public final static String COLUMN_ENTITY_TO_MEET_ID = "entity_to_meet_id";
	public final static String COLUMN_DAY_MET_ID = "day_met_id";
	
	@DatabaseField(columnName=COLUMN_ENTITY_TO_MEET_ID, foreign = true)
	public NsfEntity entityToMeet;
	
	/**
	 * The day met is refreshed on load, while the entity only gets its id.
	 */
	@DatabaseField(columnName=COLUMN_DAY_MET_ID, foreign = true, foreignAutoRefresh=true)
	public NsfDayMet dayMet;
	
	public NsfEntityDaysMet() { }
	
	public NsfDayMet getDayMet() {
		return dayMet;
	}

	public NsfEntity getEntity() {
		return entityToMeet;
	}

	/**
	 * Removes the linked day met together with this link.
	 */
	@Override
	public void remove() throws SQLException {
		// dayMet must be set. If it is null, this throws before the link row is removed.
		this.dayMet.remove();
		super.remove();
	}
	/**
	 * @param dayMet the dayMet to set
	 */
	public void setDayMet(NsfDayMet dayMet) {
		this.dayMet = dayMet;
	}

	/**
	 * @param entityToMeet the entity to set
	 */
	public void setEntityToMeet(NsfEntity entityToMeet) {
		this.entityToMeet = entityToMeet;
	}

	public NsfEntityDaysMet(NsfEntity entityToMeet, NsfDayMet dayMet) {
		this.entityToMeet = entityToMeet;
		this.dayMet = dayMet;
	}

}
