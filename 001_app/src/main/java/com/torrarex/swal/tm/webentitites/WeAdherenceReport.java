/*
 * Wraps one adherence entry together with a type string; unlike most entities here it does not
 * extend WeBaseTo, so it carries none of that base class's members, and both fields may be null.
 */
package com.torrarex.swal.tm.webentitites;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeAdherenceReport {
	
	public WeAdherenceReportItem adherenceTO;
	
	public String entityToMeetType;

	public WeAdherenceReportItem getAdherenceTO() {
		return adherenceTO;
	}

	public String getEntityToMeetType() {
		return entityToMeetType;
	}

	public void setAdherenceTO(WeAdherenceReportItem adherenceTO) {
		this.adherenceTO = adherenceTO;
	}

	public void setEntityToMeetType(String entityToMeetType) {
		this.entityToMeetType = entityToMeetType;
	}

}
