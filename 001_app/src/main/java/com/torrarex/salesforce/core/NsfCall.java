/*
 * Call row in "calls" that links a geography, an entity and an address by foreign key and keeps
 * start and end as long values. All three references are auto-refreshed, so a query loads their
 * full fields with extra lookups. persist saves the address before the call row, and the geography
 * and entity are not saved by it.
 */
package com.torrarex.salesforce.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.android.core.ormlite.extensions.Inheritance;

import java.sql.SQLException;

@Inheritance
@DatabaseTable(tableName = "calls")
public class NsfCall extends BaseModel<NsfCall> {
	

	public static final String			COLUMN_ID_GEO			= "id_geo";
	public static final String			COLUMN_ID_ENTITY		= "id_entity";
	public static final String			COLUMN_ID_ADDRESS		= "id_address";
	public static final String			COLUMN_CALL_END					= "end";
	public static final String			COLUMN_CALL_START					= "start";

	/**
	 * foreignAutoRefresh means each call read from the database also triggers a query for this
	 * geography, and likewise for entity and address.
	 */
	@DatabaseField(columnName = COLUMN_ID_GEO, foreign= true, foreignAutoRefresh = true)
	public NsfGeo geography;
	
	@DatabaseField(columnName =  COLUMN_ID_ENTITY, foreign= true, foreignAutoRefresh = true)
	public NsfEntity entity;
	
	@DatabaseField(columnName =  COLUMN_ID_ADDRESS, foreign= true, foreignAutoRefresh = true)
	public NsfAddress address;
	
	/**
	 * Start and end are declared non-null, but as primitives they are stored as 0 when never set.
	 */
	@DatabaseField(columnName = COLUMN_CALL_START, canBeNull = false)
	public long start;
	
	@DatabaseField(columnName  = COLUMN_CALL_END, canBeNull = false)
	public long end;
	
	
	
	public NsfCall() {
	}

	public NsfAddress getAddress() {
		return address;
	}

	public long getEnd() {
		return end;
	}

	public NsfEntity getEntity() {
		return entity;
	}

	public NsfGeo getGeography() {
		return geography;
	}
	
	public long getStart() {
		return start;
	}

	/**
	 * The address is saved first, when it is not null, so that the call row is written with its id.
	 */
	@Override
	public void persist() throws SQLException {
		// The field is read once into a local, so the null check and the save act on the same
		// object.
		NsfAddress address = this.address;
		if (address != null) {
			address.persist();
		}
		super.persist();
		
	}

	public void setAddress(NsfAddress address) {
		this.address = address;
	}

	public void setEnd(long end) {
		this.end = end;
	}
	public void setEntity(NsfEntity entity) {
		this.entity = entity;
	}

	public void setGeography(NsfGeo geography) {
		this.geography = geography;
	}

	public void setStart(long start) {
		this.start = start;
	}
	
	/**
	 * The (int, long) and (long, int) constructors differ only in argument order and forward the
	 * values unchanged.
	 */
	public NsfCall(int internalId, long resourceId) {
		super(internalId, resourceId);
	}

	public NsfCall(long resourceId, int internalId) {
		super(resourceId, internalId);
	}

	/**
	 * Builds a call from its id alone.
	 */
	public NsfCall(long id) {
		super(id);
	}
}
