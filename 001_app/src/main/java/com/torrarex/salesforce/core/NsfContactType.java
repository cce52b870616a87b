/*
 * Contact type row in "contact_type" identified by a required type string. NsfContactTypeList
 * matches the ContactType enum names against this string.
 */
package com.torrarex.salesforce.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "contact_type")
public class NsfContactType extends BaseModel<NsfContactType> {

	public static final String			COLUMN_TYPE				= "type";

	@DatabaseField(columnName = COLUMN_TYPE, canBeNull = false)
	public String						type;

	public NsfContactType() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The id comes first here but is passed to the superclass as (resourceId, id), which selects
	 * the (int, long) overload.
	 */
	public NsfContactType(long id, int resourceId) {
		super(resourceId, id);
	}

	public NsfContactType(long id, int resourceId, String type) {
		super(resourceId, id);
		this.type = type;
	}
	
	public NsfContactType(String type) {
		this.type = type;
	}

	/**
	 * Constant names such as "EMAIL" are compared exactly and with case against the stored type
	 * string.
	 */
	public enum ContactType {
		PHONE, MOBILE,EMAIL, FAX
	};
}
