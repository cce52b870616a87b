/*
 * Counts meetings in six categories as primitive longs, each 0 until set, so a missing count reads
 * as zero; WeActivityReport holds two of these.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

public class WeBelraRaReport extends WeBaseTo {
	
	public long demoMeetingCount;
	public long fieldMeetingCount;
	public long oneToOneMeetingCount;
	public long orgMeetingCount;
	public long retailerMeetingCount;
	public long unorgMeetingCount;
	
	public long getDemoMeetingCount() {
		return demoMeetingCount;
	}
	
	public long getFieldMeetingCount() {
		return fieldMeetingCount;
	}
	
	/**
	 * This getter and setOne2oneMeetingCount use the name One2one, so bean-style tools see a
	 * property one2oneMeetingCount, while the public field is named oneToOneMeetingCount.
	 */
	public long getOne2oneMeetingCount() {
		return oneToOneMeetingCount;
	}
	
	public long getOrgMeetingCount() {
		return orgMeetingCount;
	}
	
	public long getRetailerMeetingCount() {
		return retailerMeetingCount;
	}

	public long getUnorgMeetingCount() {
		return unorgMeetingCount;
	}

	public void setDemoMeetingCount(long demoMeetingCount) {
		this.demoMeetingCount = demoMeetingCount;
	}

	public void setFieldMeetingCount(long fieldMeetingCount) {
		this.fieldMeetingCount = fieldMeetingCount;
	}

	public void setOne2oneMeetingCount(long oneToOneMeetingCount) {
		this.oneToOneMeetingCount = oneToOneMeetingCount;
	}

	public void setOrgMeetingCount(long orgMeetingCount) {
		this.orgMeetingCount = orgMeetingCount;
	}

	public void setRetailerMeetingCount(long retailerMeetingCount) {
		this.retailerMeetingCount = retailerMeetingCount;
	}

	public void setUnorgMeetingCount(long unorgMeetingCount) {
		this.unorgMeetingCount = unorgMeetingCount;
	}
}
