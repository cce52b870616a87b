/*
 * Tracks one product for one distributor across a financial year: budget, year-to-date sales,
 * distributor and market inventory, and the year's start and end year and month. Its monthly
 * breakdown is a list of WeDistributorMonthlyProductTrack entries, each of which can point back
 * here. This track in turn can point to its WeDistributor, giving a chain from distributor to year
 * to month.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeDistributorYearlyProductTrack extends WeBaseTo{
	public Float budgetQty;
	public WeDistributor distributor;
	public Float distributorInventory;
	public List<WeDistributorMonthlyProductTrack> distributorMonthlyProductTracks;
	/**
	 * Four separate boxed parts describe the financial-year span. They are not checked against
	 * each other, so any of them may be null or out of order.
	 */
	public Integer finFromYear;
	public Integer finToYear;
	public Integer finYearFromMonth;
	public Integer finYearToMonth;
	public Float marketInventory;
	public WeProduct product;
	public Float ytdSales;
	
	
	
	
	public WeDistributorYearlyProductTrack() {
	    // no default implementation
    }
	
	
	/**
	 * Creates the monthly list on the first add while holding this track's lock, so concurrent
	 * first adds share one list. It does not set the item's back reference, and
	 * getDistributorMonthlyProductTracks returns null until an add or a set.
	 */
	public synchronized void addToDistributorMonthlyProductTracks(WeDistributorMonthlyProductTrack item) {
		if (distributorMonthlyProductTracks == null) {
			distributorMonthlyProductTracks = new ArrayList<WeDistributorMonthlyProductTrack>();
		}
		distributorMonthlyProductTracks.add(item);
	}


	public Float getBudgetQty() {
		return budgetQty;
	}


	public WeDistributor getDistributor() {
		return distributor;
	}


	public Float getDistributorInventory() {
		return distributorInventory;
	}


	public List<WeDistributorMonthlyProductTrack> getDistributorMonthlyProductTracks() {
		return distributorMonthlyProductTracks;
	}


	public Integer getFinFromYear() {
		return finFromYear;
	}


	public Integer getFinToYear() {
		return finToYear;
	}


	public Integer getFinYearFromMonth() {
		return finYearFromMonth;
	}


	public Integer getFinYearToMonth() {
		return finYearToMonth;
	}


	public Float getMarketInventory() {
		return marketInventory;
	}


	public WeProduct getProduct() {
		return product;
	}


	public Float getYtdSales() {
		return ytdSales;
	}


	public void setBudgetQty(Float budgetQty) {
		this.budgetQty = budgetQty;
	}


	public void setDistributor(WeDistributor distributor) {
		this.distributor = distributor;
	}


	public void setDistributorInventory(Float distributorInventory) {
		this.distributorInventory = distributorInventory;
	}


	public void setDistributorMonthlyProductTracks(
			List<WeDistributorMonthlyProductTrack> distributorMonthlyProductTracks) {
		this.distributorMonthlyProductTracks = distributorMonthlyProductTracks;
	}


	public void setFinFromYear(Integer finFromYear) {
		this.finFromYear = finFromYear;
	}


	public void setFinToYear(Integer finToYear) {
		this.finToYear = finToYear;
	}


	public void setFinYearFromMonth(Integer finYearFromMonth) {
		this.finYearFromMonth = finYearFromMonth;
	}


	public void setFinYearToMonth(Integer finYearToMonth) {
		this.finYearToMonth = finYearToMonth;
	}


	public void setMarketInventory(Float marketInventory) {
		this.marketInventory = marketInventory;
	}


	public void setProduct(WeProduct product) {
		this.product = product;
	}


	public void setYtdSales(Float ytdSales) {
		this.ytdSales = ytdSales;
	}

	
}
