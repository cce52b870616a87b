/*
 * Holds a distributor's outstanding position as one flat set of figures, keyed by customer code:
 * total and net outstanding, several ageing buckets, unadjusted credits and receipts, strategic
 * points and the collection plan. No figure is computed from another here; each is stored as
 * given, so the totals and buckets agree only if whoever fills them supplies them that way.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeDistributorOutstanding extends WeBaseTo{
	
	/**
	 * The ageing buckets are primitive floats that read 0 when absent, so a missing bucket looks
	 * the same as a zero balance.
	 */
	public float ageing30;
	public float ageing60;
	public float ageing83;
	public float ageing87;
	public float ageing90;
	public float ageingGt90;
	/**
	 * The only boxed figure, so unlike the others it can be null when unset.
	 */
	public Float collectionPlan;
	public String customerCode;
	/**
	 * Net, total and unadjusted figures are independent fields; nothing here derives net from
	 * total minus credits or receipts.
	 */
	public float netOutstanding;
	public float strategicPoints;
	public float totalOutstanding;
	public float unadjustedCredits;
	public float unadjustedReceipts;

    public float getAgeing30() {
		return ageing30;
	}

	public float getAgeing60() {
		return ageing60;
	}

	public float getAgeing83() {
		return ageing83;
	}

	public float getAgeing87() {
		return ageing87;
	}

	public float getAgeing90() {
		return ageing90;
	}

	public float getAgeingGt90() {
		return ageingGt90;
	}

	public Float getCollectionPlan() {
		return collectionPlan;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public float getNetOutstanding() {
		return netOutstanding;
	}

	public float getStrategicPoints() {
		return strategicPoints;
	}

	public float getTotalOutstanding() {
		return totalOutstanding;
	}

	public float getUnadjustedCredits() {
		return unadjustedCredits;
	}

	public float getUnadjustedReceipts() {
		return unadjustedReceipts;
	}

	public void setAgeing30(float ageing30) {
		this.ageing30 = ageing30;
	}

	public void setAgeing60(float ageing60) {
		this.ageing60 = ageing60;
	}

	public void setAgeing83(float ageing83) {
		this.ageing83 = ageing83;
	}

	public void setAgeing87(float ageing87) {
		this.ageing87 = ageing87;
	}

	public void setAgeing90(float ageing90) {
		this.ageing90 = ageing90;
	}

	public void setAgeingGt90(float ageingGt90) {
		this.ageingGt90 = ageingGt90;
	}

	public void setCollectionPlan(Float collectionPlan) {
		this.collectionPlan = collectionPlan;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public void setNetOutstanding(float netOutstanding) {
		this.netOutstanding = netOutstanding;
	}

	public void setStrategicPoints(float strategicPoints) {
		this.strategicPoints = strategicPoints;
	}

	public void setTotalOutstanding(float totalOutstanding) {
		this.totalOutstanding = totalOutstanding;
	}

	public void setUnadjustedCredits(float unadjustedCredits) {
		this.unadjustedCredits = unadjustedCredits;
	}

	public void setUnadjustedReceipts(float unadjustedReceipts) {
		this.unadjustedReceipts = unadjustedReceipts;
	}

	/**
	 * Leaves every float at 0 and the plan and customer code null.
	 */
	public WeDistributorOutstanding() {
		//no default implementation
	}

}
