/*
 * Link row tying one field agent to one village in rel_field_agent_villege. UpFieldAgent writes
 * and deletes these rows by field_agent_id during persist, update and remove, and reads them back
 * to rebuild its village list.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="rel_field_agent_villege")
public class UpFieldAgentVillage extends BaseModel<UpFieldAgentVillage>
{
	/**
	 * These foreign fields have no auto-refresh, so a loaded row holds only the referenced ids;
	 * UpFieldAgent looks up the full village by that id.
	 */
	@DatabaseField(foreign=true, columnName=COLUMN_ID_FIELD_AGENT)
	public UpFieldAgent fieldAgent;
	
	@DatabaseField(foreign=true, columnName=COLUMN_VILLAGE_ID)
	public UpVillage village;
	
	public static final String COLUMN_ID_FIELD_AGENT = "field_agent_id";
	public static final String COLUMN_VILLAGE_ID = "village_id";
	
	public static final String TAG = UpFieldAgentVillage.class.getSimpleName();

	/**
	 * No-argument constructor, which ORMLite uses when building objects from rows.
	 */
	public UpFieldAgentVillage(){
		super();
	}
	
	/**
	 * @return the fieldAgent
	 */
	public UpFieldAgent getFieldAgent() {
		return fieldAgent;
	}

	/**
	 * @return the village
	 */
	public UpVillage getVillage() {
		return village;
	}

	/**
	 * @param fieldAgent the fieldAgent to set
	 */
	public void setFieldAgent(UpFieldAgent fieldAgent) {
		this.fieldAgent = fieldAgent;
	}

	/**
	 * @param upVillage the village to set
	 */
	public void setVillage(UpVillage upVillage) {
		this.village = upVillage;
	}

	/**
	 * Used when writing links; neither object is saved here.
	 */
	public UpFieldAgentVillage(UpFieldAgent fieldAgent,UpVillage village)
	{
		this.fieldAgent = fieldAgent;
		this.village = village;
	}
}
