/*
 * List of field agents with a lookup by code and a case-insensitive sort by name; the list serves
 * as its own comparator.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UpFieldAgentList extends ModelList<UpFieldAgent> implements Comparator<UpFieldAgent> {

	/**
	 * Linear scan where the first match wins; it returns null when no code matches. Each agent's
	 * code must be non-null because equals is called on it, and the code column does not allow
	 * null.
	 */
	public UpFieldAgent getFieldAgentByCode(String faCode){
		UpFieldAgent mUpFieldAgent = null;
		List<UpFieldAgent> mUpFieldAgentList = this.getModelList();
		for (UpFieldAgent upFieldAgent : mUpFieldAgentList) {
			if(upFieldAgent.getCode().equals(faCode)){
				mUpFieldAgent = upFieldAgent;
				break;
			}
		}
		return mUpFieldAgent;
	}
	public void sort() {
		Collections.sort(getModelList(), this);
	}
	/**
	 * Compares names ignoring case, so "ravi" and "Ravi" compare as equal and keep their relative
	 * order under Collections.sort.
	 */
	public int compare(UpFieldAgent one, UpFieldAgent two) {
		return one.getName().compareToIgnoreCase(two.getName()); 
	}
}
