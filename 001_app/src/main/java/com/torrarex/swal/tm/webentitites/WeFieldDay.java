/*
 * Records a field day under a demo campaign: start and close times, the farmers present and a
 * count of attendees. The count is a separate field and is not derived from the size of the farmer
 * list.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeFieldDay extends WeBaseTo {
	public long callClose;
	public long callStart;
	public long demoCampaignId;
	public List<WeFarmer> farmerTOs;
	public int numberOfFarmersAttended;

	public long getCallClose() {
		return callClose;
	}

	public long getCallStart() {
		return callStart;
	}

	public long getDemoCampaignId() {
		return demoCampaignId;
	}

	/**
	 * Never returns null: a missing list is replaced with an empty one and kept, so callers can
	 * add to the returned list directly, even after setFarmers(null).
	 */
	public List<WeFarmer> getFarmers() {
		if (farmerTOs == null) {
			farmerTOs = new ArrayList<WeFarmer>();
		}
		return farmerTOs;
	}

	public int getNumberOfFarmersAttended() {
		return numberOfFarmersAttended;
	}

	public void setCallClose(long callClose) {
		this.callClose = callClose;
	}

	public void setCallStart(long callStart) {
		this.callStart = callStart;
	}

	public void setDemoCampaignId(long demoCampaignId) {
		this.demoCampaignId = demoCampaignId;
	}

	public void setFarmers(List<WeFarmer> farmerTOs) {
		this.farmerTOs = farmerTOs;
	}

	public void setNumberOfFarmersAttended(int numberOfFarmersAttended) {
		this.numberOfFarmersAttended = numberOfFarmersAttended;
	}
}
