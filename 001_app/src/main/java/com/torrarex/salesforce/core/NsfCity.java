/*
 * City row in "cities" with a name and a foreign key to its state. The state is not
 * auto-refreshed, so after a query it carries only its id. toString returns the name, which is
 * null when it was never set.
 */
package com.torrarex.salesforce.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "cities")
public class NsfCity extends BaseModel<NsfCity> {

	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_ID_STATE = "id_state";

	/**
	 * Name column with no non-null constraint, so a city may be stored without a name.
	 */
	@DatabaseField(columnName = COLUMN_NAME)
	public String name;

	@DatabaseField(columnName = COLUMN_ID_STATE, foreign = true, foreignAutoRefresh = false)
	public NsfState state;

	public NsfCity() {
	}

	public String getName() {
		return name;
	}

	public NsfState getState() {
		return state;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setState(NsfState state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return getName();
	}

	public NsfCity(int internalId, long resourceId) {
		super(internalId, resourceId);
	}

	public NsfCity(long resourceId, int internalId) {
		super(resourceId, internalId);
	}

	public NsfCity(long id) {
		super(id);
	}

	/**
	 * Name-and-state constructor that leaves the ids as the superclass no-argument constructor
	 * sets them.
	 */
	public NsfCity(String name, NsfState state) {
		this.name = name;
		this.state = state;
	}
}
