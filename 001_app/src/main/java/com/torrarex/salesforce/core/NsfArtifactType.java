/*
 * Maps an artifact type row holding a required type name, with a lazily loaded collection of the
 * artifacts that refer to it.
 */
package com.torrarex.salesforce.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable(tableName = "artifact_types")
public final class NsfArtifactType extends BaseModel<NsfArtifactType> {
	

	@DatabaseField(columnName = COLUMN_TYPE, canBeNull = false)
	public String type;

	/**
	 * foreignFieldName names the type field in NsfArtifact; with eager off, ORMLite queries those
	 * artifacts when the collection is iterated rather than when the type is read.
	 */
	@ForeignCollectionField(eager = false, foreignFieldName = COLUMN_TYPE)
	public Collection<NsfArtifact> artifacts;

	public static final String COLUMN_TYPE = "type";
	
	public NsfArtifactType() {
	}

	/**
	 * @return the artifacts
	 */
	public Collection<NsfArtifact> getArtifacts() {
		return artifacts;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param artifacts
	 *            the artifacts to set
	 */
	public void setArtifacts(Collection<NsfArtifact> artifacts) {
		this.artifacts = artifacts;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The base constructor takes resourceId before id.
	 */
	public NsfArtifactType(long id, int resourceId, String type) {
		super(resourceId, id);
		this.type = type;
	}

}
