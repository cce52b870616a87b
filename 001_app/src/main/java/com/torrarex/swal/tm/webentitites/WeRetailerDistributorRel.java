/*
 * Links one retailer id to one distributor, as a Serializable object with a fixed version number.
 */
package com.torrarex.swal.tm.webentitites;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeRetailerDistributorRel implements Serializable {

	public static final long serialVersionUID = 1L;
	public Long retailerId;
	public WeDistributor distributor;

	public WeRetailerDistributorRel() {

	}

	public WeDistributor getDistributor() {
		return distributor;
	}

	public Long getRetailerId() {
		return retailerId;
	}

	public void setDistributor(WeDistributor distributor) {
		this.distributor = distributor;
	}

	public void setRetailerId(Long retailerId) {
		this.retailerId = retailerId;
	}

	/**
	 * Takes a primitive long that autoboxes into the Long field, so this constructor never stores
	 * a null id; passing a null Long to it throws NullPointerException on unboxing.
	 */
	public WeRetailerDistributorRel(long retailerId,
			WeDistributor weDistributor) {
		this.retailerId = retailerId;
		this.distributor = weDistributor;
	}
}
