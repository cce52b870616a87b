/*
 * Carries per-village sales lead counts for purchased, not purchased and not attended leads, plus
 * a total, alongside the village code and name.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

public class WeSalesLeadReport extends WeBaseTo {
	public static final long serialVersionUID = 1L;

	/**
	 * Primitive longs start at 0, so a count that was never set reads as zero rather than as
	 * missing.
	 */
	public long purchasedCount;
	public long notPurchasedCount;
	public long notAttendedCount;
	/**
	 * Set on its own; nothing here computes or checks it against the other three counts. For
	 * example, counts of 3, 2 and 1 with a total of 10 are stored exactly as given.
	 */
	public long totalCount;
	public String villageCode;
	public String villageName;

	public long getNotAttendedCount() {
		return notAttendedCount;
	}

	public long getNotPurchasedCount() {
		return notPurchasedCount;
	}

	public long getPurchasedCount() {
		return purchasedCount;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public String getVillageCode() {
		return villageCode;
	}

	public String getVillageName() {
		return villageName;
	}

	public void setNotAttendedCount(long notAttendedCount) {
		this.notAttendedCount = notAttendedCount;
	}

	public void setNotPurchasedCount(long notPurchasedCount) {
		this.notPurchasedCount = notPurchasedCount;
	}

	public void setPurchasedCount(long purchasedCount) {
		this.purchasedCount = purchasedCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public void setVillageCode(String villageCode) {
		this.villageCode = villageCode;
	}

	public void setVillageName(String villageName) {
		this.villageName = villageName;
	}
}
