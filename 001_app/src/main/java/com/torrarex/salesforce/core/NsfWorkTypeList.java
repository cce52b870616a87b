/*
 * Typed list of NsfWorkType entries with two linear scans by name: one reports whether an enum
 * constant's toString form appears among the entries, the other returns the first entry whose name
 * equals a given string.
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;

public class NsfWorkTypeList extends ModelList<NsfWorkType> {
	
	public boolean containsWorkType(NsfWorkType.WORK_TYPE workType) {
		if(workType != null) {
			String targetWorkTypeName = workType.toString();
			ModelIterator iterator = getIterator();
			while(iterator.hasNext()) {
				NsfWorkType sourceWorkType = (NsfWorkType) iterator.next();
				if(sourceWorkType.getWorkTypeName().equals(targetWorkTypeName)) return true;
			}
		}
		return false;
	}
	
	public NsfWorkType getWorkTypeByName(String workTypeName) {
		// Null or empty names return null at once, with no scan; otherwise the first match in
		// iteration order wins.
		if(workTypeName != null && !workTypeName.equals("")) {
			ModelIterator iterator = getIterator();
			while(iterator.hasNext()) {
				NsfWorkType workType = (NsfWorkType) iterator.next();
				if(workType.getWorkTypeName().equals(workTypeName)) return workType;
			}
		}
		return null;
	}

}
