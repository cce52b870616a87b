/*
 * Pairs one product and one distributor with an inventory quantity and a billed quantity, using
 * plain public fields with getters and setters.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeRetailerCallProductData extends WeBaseTo {
	public WeProduct product;
	public WeDistributor distributor;
	/**
	 * Boxed Float, so an unset quantity stays null here, unlike WeRetailerYearlyProductTrack whose
	 * setters turn null into 0.
	 */
	public Float inventoryQuantity;
	public Float billQuantity;

	public Float getBillQuantity() {
		return billQuantity;
	}

	public WeDistributor getDistributor() {
		return distributor;
	}

	public Float getInventoryQuantity() {
		return inventoryQuantity;
	}

	public WeProduct getProduct() {
		return product;
	}

	public void setBillQuantity(Float weBillQuantity) {
		this.billQuantity = weBillQuantity;
	}

	public void setDistributor(WeDistributor distributor) {
		this.distributor = distributor;
	}

	public void setInventoryQuantity(Float weInventoryQuantity) {
		this.inventoryQuantity = weInventoryQuantity;
	}

	public void setProduct(WeProduct product) {
		this.product = product;
	}

}
