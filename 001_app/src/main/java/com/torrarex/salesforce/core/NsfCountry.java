/*
 * Country row in "countries" with a name and an in-memory list of its states. loadCustomAttributes
 * queries the states whose id_country equals this country's id and adds them without saving.
 * persist saves the country row and then each listed state.
 */
package com.torrarex.salesforce.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

@DatabaseTable(tableName = "countries")
public class NsfCountry extends BaseModel<NsfCountry> {

	public static final String COLUMN_NAME = "name";

	@DatabaseField(columnName = COLUMN_NAME)
	public String name;

	/**
	 * Not a database column; stays null until the first addToStateList call.
	 */
	public NsfStateList stateList;

	public NsfCountry() {
	}

	/**
	 * The list is created on first add. When check is true the state is saved first; an
	 * SQLException there is rethrown unchecked, and the state is not added to the list.
	 */
	public void addToStateList(NsfState state, boolean check) {
		if (stateList == null) {
			stateList = new NsfStateList();
		}

		if (check) {
			try {
				state.persist();
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		stateList.addToModelList(state, false);
	}

	public String getName() {
		return name;
	}

	public NsfStateList getStateList() {
		return stateList;
	}

	@Override
	public boolean loadCustomAttributes(int depth) throws SQLException {
		synchronized (this) {
			// The superclass load runs first, then the states are queried.
			super.loadCustomAttributes(depth);

			Where<NsfState, Long> where = BaseModel.getWhere(NsfState.class);
			where.eq("id_country", getId());
			for (NsfState state : BaseModel.findAll(NsfState.class, where)) {
				// Passing false keeps states that were just read from being written back.
				addToStateList(state, false);
			}

		}
		return true;
	}

	@Override
	public void persist() throws SQLException {
		// The country row is saved first, then each state in list order.
		super.persist();

		// With a null list, no states are written.
		if (stateList != null) {
			for (int i = 0; i < stateList.size(); i++) {
				NsfState state = stateList.get(i);
				state.persist();
			}
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public NsfCountry(int resourceId, long id) {
		super(resourceId, id);
	}

	public NsfCountry(long id) {
		super(id);
	}

	public NsfCountry(long id, int resourceId) {
		super(id, resourceId);
	}

	/**
	 * Name-only constructor that leaves the ids as the superclass no-argument constructor sets
	 * them.
	 */
	public NsfCountry(String name) {
		this.name = name;
	}
}
