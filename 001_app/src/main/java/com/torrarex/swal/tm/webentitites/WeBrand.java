/*
 * Names a brand within a WeDivision and collects its WeProduct entries in a list that stays null
 * until the first add or setProducts.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeBrand extends WeBaseTo 
{
		
	public WeDivision division;
	public String name;
	public List<WeProduct> products;
	
	/**
	 * Creates the list on the first call under the instance lock, so concurrent adds do not each
	 * make a new list; setProducts replaces the list without taking the lock.
	 */
	public synchronized void addToProductsList(WeProduct product)
	{
		if (products == null) {
			products = new ArrayList<WeProduct>();
		}

		products.add(product);
	}
	public WeDivision getDivision() {
		return division;
	}
	public String getName() {
		return name;
	}
	public List<WeProduct> getProducts() {
		return products;
	}
	public void setDivision(WeDivision division) {
		this.division = division;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setProducts(List<WeProduct> products) {
		this.products = products;
	}
}
