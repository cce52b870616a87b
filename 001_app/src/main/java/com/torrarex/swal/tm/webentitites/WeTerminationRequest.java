/*
 * Bundles a reason string with three references typed as WeBaseTo, named fo, tm and territory; the
 * accessors only store and return them.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeTerminationRequest extends WeBaseTo {
	public static final long serialVersionUID = 1L;
	
	/**
	 * Typed as the base class, so any WeBaseTo subclass can be held here, and callers must cast to
	 * reach subclass members.
	 */
	public WeBaseTo fo;
	public WeBaseTo tm;
	public WeBaseTo territory;
	public String reason;
	
	public WeBaseTo getFo() {
		return fo;
	}
	public String getReason() {
		return reason;
	}
	public WeBaseTo getTerritory() {
		return territory;
	}
	public WeBaseTo getTm() {
		return tm;
	}
	public void setFo(WeBaseTo fo) {
		this.fo = fo;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public void setTerritory(WeBaseTo territory) {
		this.territory = territory;
	}
	public void setTm(WeBaseTo tm) {
		this.tm = tm;
	}
}
