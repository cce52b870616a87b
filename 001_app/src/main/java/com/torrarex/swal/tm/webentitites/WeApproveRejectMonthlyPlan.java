/*
 * Carries an approve or reject decision for a planned target: the approver, the target id,
 * free-text remarks and a status string.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeApproveRejectMonthlyPlan extends WeBaseTo {

	public String approver;	
	/**
	 * Primitive long, so it is 0 when never set, and that 0 reads the same as a real id of 0.
	 */
	public long plannedTargetId;
	public String remarks;
	/**
	 * Any string is accepted here; nothing limits status to a fixed set of values.
	 */
	public String status;
	
	public String getApprover() {
		return approver;
	}
	public long getPlannedTargetId() {
		return plannedTargetId;
	}
	public String getRemarks() {
		return remarks;
	}
	public String getStatus() {
		return status;
	}
	public void setApprover(String approver) {
		this.approver = approver;
	}
	public void setPlannedTargetId(long plannedTargetId) {
		this.plannedTargetId = plannedTargetId;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public void setStatus(String status) {
		this.status = status;
	}

}
