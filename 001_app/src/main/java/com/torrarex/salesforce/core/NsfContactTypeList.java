/*
 * Process-wide list of contact types reached through getInstance, with lookups by enum constant or
 * by type string.
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="contact_type")
public class NsfContactTypeList extends ModelList<NsfContactType>{

	/**
	 * Created on the first getInstance call and shared after that.
	 */
	public static NsfContactTypeList 			mContactTypeList = null;
	
	/**
	 * Synchronized, so two threads making the first call still get the same instance.
	 */
	public static synchronized NsfContactTypeList getInstance() {
		if (mContactTypeList == null) {
			mContactTypeList = new NsfContactTypeList();
		}
		return mContactTypeList;
	}
	
	/**
	 * Compares each stored type with the enum constant's name, with case, so MOBILE matches only
	 * "MOBILE"; the first match is returned.
	 */
	public NsfContactType getContactType(NsfContactType.ContactType contactType) {
		for (ModelIterator<NsfContactType> iterator = getIterator(); iterator.hasNext();) {
			NsfContactType contact = iterator.next();
			if (contact.getType().equals(contactType.name())) {
				return contact;
			}
		}
		return null;
	}
	
	/**
	 * A null name returns null without scanning; otherwise the first exact match is returned.
	 */
	public NsfContactType getContactTypeByName(String contactType) {
		if (contactType != null) {

			for (ModelIterator<NsfContactType> iterator = getIterator(); iterator.hasNext();) {
				NsfContactType contact = iterator.next();
				if (contact.getType().equals(contactType)) {
					return contact;
				}
			}
		}
		return null;
	}

}
