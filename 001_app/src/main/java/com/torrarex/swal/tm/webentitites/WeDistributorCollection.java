/*
 * Holds a distributor's collection amount for one month of one year. All the numbers are
 * primitives, so an unset instance reads 0 for the amount, the month and the year.
 */
package com.torrarex.swal.tm.webentitites;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeDistributorCollection {
	public double collectionOfMonth;
	public String distributorCode;
	/**
	 * Month and year are stored as given, and nothing here checks the month's range.
	 */
	public int month;
	public int year;
	
	public WeDistributorCollection() {
		//none
	}

	public double getCollectionOfMonth() {
		return collectionOfMonth;
	}

	public String getDistributorCode() {
		return distributorCode;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	public void setCollectionOfMonth(double collectionOfMonth) {
		this.collectionOfMonth = collectionOfMonth;
	}

	public void setDistributorCode(String distributorCode) {
		this.distributorCode = distributorCode;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setYear(int year) {
		this.year = year;
	}
	
}
