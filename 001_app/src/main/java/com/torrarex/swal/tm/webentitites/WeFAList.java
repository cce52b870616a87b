/*
 * Groups WeCreate items into two lists, associatedFAs and orphanFAs, so one object carries both
 * sets; either list stays null until set.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeFAList extends WeBaseTo {
	public List<WeCreate> associatedFAs;
	public List<WeCreate> orphanFAs;

	public List<WeCreate> getAssociatedFAs() {
		return associatedFAs;
	}

	public List<WeCreate> getOrphanFAs() {
		return orphanFAs;
	}

	public void setAssociatedFAs(List<WeCreate> associatedFAs) {
		this.associatedFAs = associatedFAs;
	}

	public void setOrphanFAs(List<WeCreate> orphanFAs) {
		this.orphanFAs = orphanFAs;
	}
}
