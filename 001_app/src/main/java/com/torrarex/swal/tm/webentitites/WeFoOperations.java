/*
 * Describes an FO request with its type, its status, and the source and target FO ids. Only
 * getters are defined, so the public fields are written directly.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeFoOperations extends WeBaseTo {
	public Long fromFO;
	public String requestStatus;
	public String requestType;
	public Long toFO;

	public Long getFromFO() {
		return fromFO;
	}

	public String getRequestStatus() {
		return requestStatus;
	}

	public String getRequestType() {
		return requestType;
	}

	public Long getToFO() {
		return toFO;
	}
}
