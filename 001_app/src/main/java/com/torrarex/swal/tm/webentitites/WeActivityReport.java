/*
 * Holds two WeBelraRaReport meeting-count tallies side by side, under the names actual and target,
 * as public fields with matching getters and setters; either one may be null when it is not set.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

public class WeActivityReport extends WeBaseTo
{
	
	public WeBelraRaReport actualBelraRaReport;
	public WeBelraRaReport targetBelraRaReport;
	
	public WeBelraRaReport getActualBelraRaReport() {
		return actualBelraRaReport;
	}
	public WeBelraRaReport getTargetBelraRaReport() {
		return targetBelraRaReport;
	}
	public void setActualBelraRaReport(WeBelraRaReport actualBelraRaReport) {
		this.actualBelraRaReport = actualBelraRaReport;
	}
	public void setTargetBelraRaReport(WeBelraRaReport targetBelraRaReport) {
		this.targetBelraRaReport = targetBelraRaReport;
	}
	
}
