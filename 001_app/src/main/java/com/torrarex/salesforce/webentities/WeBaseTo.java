/*
 * Serializable base transfer object carrying an id, a version, an active flag, a creator name and
 * an optional WeError. Every field is public and also has a plain getter and setter, so either
 * route reads and writes the same value.
 */
package com.torrarex.salesforce.webentities;

import java.io.Serializable;

public class WeBaseTo implements Serializable {
	public static final long serialVersionUID = 1L;
	public Boolean active;
	public WeError error;
	public Long id;
	/**
	 * Primitive, so it reads 0 when never set, while id, active and createdBy stay null; the
	 * three-argument constructor leaves active and createdBy null.
	 */
	public int version;
	public String createdBy;
	
	public WeBaseTo() {
		
	}
	public WeBaseTo(Long id, WeError error, int version) {
		this.id = id;
		this.error = error;
		this.version = version;
	}
	public Boolean getActive() {
		return active;
	}
	
	public String getCreatedBy() {
		return createdBy;
	}
	public WeError getError() {
		return error;
	}
	
	public Long getId() {
		return id;
	}
	public int getVersion() {
		return version;
	}
	public void setActive(Boolean active) {
		this.active = active;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public void setError(WeError error) {
		this.error = error;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	

}
