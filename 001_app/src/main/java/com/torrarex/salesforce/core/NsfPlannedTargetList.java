/*
 * Holds planned targets in one lazily created shared list and looks up a target by month, year,
 * territory and type.
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;

public class NsfPlannedTargetList extends ModelList< NsfPlannedTarget > {

	public static final long	serialVersionUID	= 1L;

	public static NsfPlannedTargetList	monthlyPlannedTargetList;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	synchronized static public NsfPlannedTargetList getInstance () {
		if ( monthlyPlannedTargetList == null ) {
			monthlyPlannedTargetList = new NsfPlannedTargetList();
		}
		return monthlyPlannedTargetList;
	}

	/**
	 * Scans in list order and returns the first match, or null if none; territories match by id,
	 * so a different NsfGeo object with the same id still matches.
	 */
	public NsfPlannedTarget getPlannedTargetForMonthAndType ( int month,
			int year, NsfGeo territory, String type ) {
		ModelList.ModelIterator iterator = getIterator();
		while ( iterator.hasNext() ) {
			NsfPlannedTarget monthlyPlannedTarget = ( NsfPlannedTarget ) iterator
					.next();
			if ( month == monthlyPlannedTarget.getMonth()
					&& year == monthlyPlannedTarget.getYear()
					&& monthlyPlannedTarget.getGeography().getId() == territory
							.getId()
					&& monthlyPlannedTarget.getType().equals( type ) ) {
				return monthlyPlannedTarget;
			}
		}
		return null;
	}
}
