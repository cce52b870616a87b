/*
 * Bundles three WeFoReplaceTo values, named fromFO, toFO and tmData, into one Serializable object
 * that does not extend WeBaseTo; each value is null until set.
 */
package com.torrarex.swal.tm.webentitites;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeFoReplacement implements Serializable {
	public WeFoReplaceTo fromFO;
	public WeFoReplaceTo tmData;
	public WeFoReplaceTo toFO;

	public WeFoReplaceTo getFromFO() {
		return fromFO;
	}

	public WeFoReplaceTo getTmData() {
		return tmData;
	}

	public WeFoReplaceTo getToFO() {
		return toFO;
	}

	public void setFromFO(WeFoReplaceTo fromFO) {
		this.fromFO = fromFO;
	}

	public void setTmData(WeFoReplaceTo tmData) {
		this.tmData = tmData;
	}

	public void setToFO(WeFoReplaceTo toFO) {
		this.toFO = toFO;
	}
}
