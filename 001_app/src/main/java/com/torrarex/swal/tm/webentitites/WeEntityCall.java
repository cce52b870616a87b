/*
 * Records one call on a WeEntity: start and close times, a type string, and the address, employee
 * and geography tied to the call. WeFarmerCall extends it with crops grown.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeEntityCall extends WeBaseTo {
	/**
	 * Boxed Long, so either time can be left null; nothing here checks that close follows start.
	 */
	public Long callClose;
	public Long callStart;
	public WeEntity entity;
	public String type;
	public WeAddress address;
	public WeEmployee employee;
	public WeGeo geo;

	public Long getCallClose() {
		return callClose;
	}

	public Long getCallStart() {
		return callStart;
	}

	public WeEntity getEntity() {
		return entity;
	}

	public String getType() {
		return type;
	}

	/**
	 * The address, employee and geo accessors carry a We prefix, so their bean property names
	 * differ from the field names.
	 */
	public WeAddress getWeAddress() {
		return address;
	}

	public WeEmployee getWeEmployee() {
		return employee;
	}

	public WeGeo getWeGeo() {
		return geo;
	}

	public void setCallClose(Long callClose) {
		this.callClose = callClose;
	}

	public void setCallStart(Long callStart) {
		this.callStart = callStart;
	}

	public void setEntity(WeEntity entity) {
		this.entity = entity;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWeAddress(WeAddress address) {
		this.address = address;
	}

	public void setWeEmployee(WeEmployee employee) {
		this.employee = employee;
	}

	public void setWeGeo(WeGeo geo) {
		this.geo = geo;
	}
}
