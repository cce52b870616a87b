/*
 * Holds four turnover amounts, wholesale and retail for each of two product groups, as a plain
 * value carrier with no totals, rounding or checks.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeTurnOverDetails extends WeBaseTo{
	/**
	 * Boxed Double fields start as null, so code that unboxes a getter result into a double throws
	 * NullPointerException until the matching setter has run.
	 */
	public Double pesticideWholesale;
	public Double pesticideRetail;
	public Double uplWholesale;
	public Double uplRetail;

	public Double getPesticideRetail() {
		return pesticideRetail;
	}

	public Double getPesticideWholesale() {
		return pesticideWholesale;
	}

	public Double getUplRetail() {
		return uplRetail;
	}

	public Double getUplWholesale() {
		return uplWholesale;
	}

	public void setPesticideRetail(Double pesticideRetail) {
		this.pesticideRetail = pesticideRetail;
	}

	public void setPesticideWholesale(Double pesticideWholesale) {
		this.pesticideWholesale = pesticideWholesale;
	}

	public void setUplRetail(Double uplRetail) {
		this.uplRetail = uplRetail;
	}

	public void setUplWholesale(Double uplWholesale) {
		this.uplWholesale = uplWholesale;
	}

}
