/*
 * Bridge row in bridge_entity_contact joining one entity to one contact; NsfEntity writes these
 * rows on persist and update and reads them to rebuild its contact list.
 */
package com.torrarex.salesforce.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Bridging table between {@link NsfEntity} and {@link NsfContact}
 */
@DatabaseTable(tableName="bridge_entity_contact")
public class NsfEntityContact extends BaseModel<NsfEntityContact> {
	public final static String COLUMN_ID_ENTITY = "id_entity";
	public final static String COLUMN_ID_CONTACT = "id_contact";
	
	/**
	 * Not auto-refreshed, so a loaded row carries only the entity's id.
	 */
	@DatabaseField(columnName=COLUMN_ID_ENTITY, foreign = true, foreignAutoRefresh = false)
	public NsfEntity entity;
	
	/**
	 * Auto-refreshed up to three levels, so getContact() returns a loaded contact that NsfEntity
	 * can put in its list or remove.
	 */
	@DatabaseField(columnName=COLUMN_ID_CONTACT, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel=3)
	public NsfContact contact;

	public NsfEntityContact() { }
	
	public NsfContact getContact() {
		return contact;
	}

	public NsfEntity getEntity() {
		return entity;
	}

	public void setContact(NsfContact contact) {
		this.contact = contact;
	}

	public void setEntity(NsfEntity entity) {
		this.entity = entity;
	}
	
    public NsfEntityContact(NsfEntity entity, NsfContact contact) {
		this.entity = entity;
		this.contact = contact;
	}
}
