/*
 * Holds one month's budget quantity and month-to-date sales for a distributor's yearly product
 * track. The month is identified by its number within the financial year, and the entry links to
 * the yearly track it belongs to.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeDistributorMonthlyProductTrack extends WeBaseTo{

	
	public Float budgetQty;
	public Integer finYearMonthNo;
	public Float mtdSales;
	/**
	 * Back reference to the owning yearly track. That track's addToDistributorMonthlyProductTracks
	 * does not set it, so callers set both sides.
	 */
	public WeDistributorYearlyProductTrack nsfDistributorYearlyProductTrack;
	
	
	public WeDistributorMonthlyProductTrack() {
	    // no default implementation
    }


	public Float getBudgetQty() {
		return budgetQty;
	}


	public Integer getFinYearMonthNo() {
		return finYearMonthNo;
	}


	public Float getMtdSales() {
		return mtdSales;
	}


	public WeDistributorYearlyProductTrack getNsfDistributorYearlyProductTrack() {
		return nsfDistributorYearlyProductTrack;
	}


	public void setBudgetQty(Float budgetQty) {
		this.budgetQty = budgetQty;
	}


	public void setFinYearMonthNo(Integer finYearMonthNo) {
		this.finYearMonthNo = finYearMonthNo;
	}


	public void setMtdSales(Float mtdSales) {
		this.mtdSales = mtdSales;
	}


	public void setNsfDistributorYearlyProductTrack(
			WeDistributorYearlyProductTrack nsfDistributorYearlyProductTrack) {
		this.nsfDistributorYearlyProductTrack = nsfDistributorYearlyProductTrack;
	}

	
}
