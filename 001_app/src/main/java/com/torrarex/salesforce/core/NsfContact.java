/*
 * Contact row in "contact" that pairs a required contact type, which is auto-refreshed, with a
 * free-text data value. equals and hashCode add the type and the data to the superclass
 * comparison. Two contacts are equal only when the base comparison agrees and both fields match.
 */
package com.torrarex.salesforce.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "contact")
public class NsfContact extends BaseModel<NsfContact> {

	public static final String			COLUMN_DATA							= "data";
	public static final String			COLUMN_ID_TYPE						= "id_type";

	@DatabaseField(columnName = COLUMN_ID_TYPE, canBeNull = false, foreign = true, foreignAutoRefresh = true)
	public NsfContactType contactType;

	@DatabaseField(columnName = COLUMN_DATA, canBeNull = true)
	public String data;

	public NsfContact() {
	}

	@Override
	public boolean equals(Object obj) {
		// The same reference is always equal, with no further checks.
		if (this == obj)
			return true;
		// Base identity from the superclass is decided first; a false there ends the comparison.
		if (!super.equals(obj))
			return false;
		// An exact class match is required, so an instance of a subclass never equals an
		// NsfContact.
		if (getClass() != obj.getClass())
			return false;
		NsfContact other = (NsfContact) obj;
		// A null contact type equals only another null type; otherwise the types' own equals
		// decides.
		if (contactType == null) {
			if (other.contactType != null)
				return false;
		} else if (!contactType.equals(other.contactType))
			return false;
		if (data == null) {
			if (other.data != null)
				return false;
		} else if (!data.equals(other.data))
			return false;
		return true;
	}

	public NsfContactType getContactType() {
		return contactType;
	}

	public String getData() {
		return data;
	}

	@Override
	public int hashCode() {
		// Mixes the fields with the prime 31 as result = 31 * (31 * base + typeHash) + dataHash,
		// with a null field counting as 0, so it stays consistent with equals.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((contactType == null) ? 0 : contactType.hashCode());
		result = prime * result + ((data == null) ? 0 : data.hashCode());
		return result;
	}

	public void setContactType(NsfContactType contactType) {
		this.contactType = contactType;
	}

	public void setData(String data) {
		this.data = data;
	}

	public NsfContact(int resourceId, long id) {
		super(resourceId, id);
	}

	public NsfContact(long id, int resourceId) {
		super (id, resourceId);
	}

	public NsfContact(long id) {
		super(id);
	}

	/**
	 * The resource id comes first, followed by the type and the data.
	 */
	public NsfContact(int resourceId, long id, NsfContactType contactType, String data) {
		super(resourceId, id);
		this.contactType = contactType;
		this.data = data;
	}

}
