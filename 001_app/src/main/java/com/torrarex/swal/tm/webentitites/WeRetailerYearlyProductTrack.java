/*
 * Records per-material quantity figures for a retailer: billed and inventory amounts, a material
 * group id and name, and a zero-level-inventory flag.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeRetailerYearlyProductTrack extends WeBaseTo {

	/**
	 * Primitive floats start at 0 and cannot hold null. The setters accept Float and map null to
	 * 0, so setBillQuantity(null) leaves 0f, and an absent value cannot be told apart from a real
	 * zero.
	 */
	public float billQuantity;
	public float inventoryQuantity;
	public Long materialGrpId;
	public String materialName;
	/**
	 * Boxed, so unlike the quantities it can stay null, and isZeroLevelInventory can then return
	 * null.
	 */
	public Boolean zeroLevelInventory;

	public float getBillQuantity() {
		return billQuantity;
	}

	public float getInventoryQuantity() {
		return inventoryQuantity;
	}

	public Long getMaterialGrpId() {
		return materialGrpId;
	}

	public String getMaterialName() {
		return materialName;
	}

	public Boolean isZeroLevelInventory() {
		return zeroLevelInventory;
	}

	public void setBillQuantity(Float weBillQuantity) {
		this.billQuantity = weBillQuantity == null ? 0f : weBillQuantity;
	}

	public void setInventoryQuantity(Float weInventoryQuantity) {
		this.inventoryQuantity = weInventoryQuantity == null ? 0f : weInventoryQuantity;
	}

	public void setMaterialGrpId(Long materialGrpId) {
		this.materialGrpId = materialGrpId;
	}

	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}

	public void setZeroLevelInventory(Boolean weZeroLevelInventory) {
		this.zeroLevelInventory = weZeroLevelInventory;
	}

}
