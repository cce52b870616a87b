/*
 * Holds one line of a monthly crop product usage record: the crop and material group it covers and
 * the share used. It also keeps a back reference to the owning record, which the record's adder
 * does not fill in, so callers set it themselves.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeCropProductUsageItem extends WeBaseTo{
	//default serial id
	public static final long serialVersionUID = 1L;
	
	public WeCrop crop;
	public WeCropProductUsageRecord cropProductUsageRecord;
	/**
	 * Kept next to materialGrpTO, but the setters do not keep the id and the object in step, so
	 * callers must set both.
	 */
	public Long materialGroupId;
	public WeMaterialGrp materialGrpTO;
	public Float percentUsed;
	
	public WeCrop getCrop() {
		return crop;
	}
	public WeCropProductUsageRecord getCropProductUsageRecord() {
		return cropProductUsageRecord;
	}
	public Long getMaterialGroupId() {
		return materialGroupId;
	}
	public WeMaterialGrp getMaterialGrpTO() {
		return materialGrpTO;
	}
	public Float getPercentUsed() {
		return percentUsed;
	}
	public void setCrop(WeCrop crop) {
		this.crop = crop;
	}
	public void setCropProductUsageRecord(
			WeCropProductUsageRecord cropProductUsageRecord) {
		this.cropProductUsageRecord = cropProductUsageRecord;
	}
	public void setMaterialGroupId(Long materialGroupId) {
		this.materialGroupId = materialGroupId;
	}
	public void setMaterialGrpTO(WeMaterialGrp materialGrpTO) {
		this.materialGrpTO = materialGrpTO;
	}
	public void setPercentUsed(Float percentUsed) {
		this.percentUsed = percentUsed;
	}
	
}
