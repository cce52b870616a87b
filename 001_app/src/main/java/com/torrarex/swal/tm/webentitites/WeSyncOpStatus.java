/*
 * Carries one status string, syncOpStatus, which the setter stores and the getter returns
 * unchanged; it is null until set.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeSyncOpStatus extends WeBaseTo{

	public static final long serialVersionUID = 1L;
	public String syncOpStatus;
	public String getSyncOpStatus() {
		return syncOpStatus;
	}
	public void setSyncOpStatus(String syncOpStatus) {
		this.syncOpStatus = syncOpStatus;
	}
}
