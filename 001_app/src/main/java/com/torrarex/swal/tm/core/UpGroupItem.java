/*
 * Represents one row of a group meeting: a required foreign farmer and an optional foreign crop
 * grown. The name, phone number, sowing date, acreage, spend figures and village are held only in
 * memory. Loading this row also loads the crop grown's attributes at stage 1.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

@DatabaseTable(tableName = "groups_meeting_item")
public class UpGroupItem extends BaseModel<UpGroupItem> {
	
	public static final String TAG = UpGroupItem.class.getSimpleName();
	
	public static final int STAGE_1 = 1;
	
	/**
	 * With foreign = true, only the farmer's id is stored in id_farmer.
	 * UpGroupMeeting.loadEntities replaces the object with the full instance from UpFarmerList.
	 */
	@DatabaseField(columnName = COLUMN_ID_FARMER, canBeNull = false, foreign = true)
	public UpFarmer farmer;
	
	@DatabaseField(columnName = COLUMN_ID_CROP_GROWN,canBeNull = true,foreign = true)
	public UpCropGrown cropGrown;
	
	/**
	 * This field and the ones below it up to village have no DatabaseField annotation, so ORMLite
	 * maps none of them to columns.
	 */
	public String name;
	
	public String phnNo;
	
	public long sowingDate;
	
	public double acreage;
	
	public double uplSpend;
	
	public double overallSpend;
	
	public UpVillage village;
	
	public static final String COLUMN_ID_FARMER = "id_farmer";
	
	public static final String COLUMN_ID_CROP_GROWN = "id_crop_grown";

	public double getAcreage() {
		return acreage;
	}

	public UpCropGrown getCropGrown() {
		return cropGrown;
	}

	public UpFarmer getFarmer() {
		return farmer;
	}

	public String getName() {
		return name;
	}

	public double getOverallSpend() {
		return overallSpend;
	}

	public String getPhnNo() {
		return phnNo;
	}

	public long getSowingDate() {
		return sowingDate;
	}

	public double getUplSpend() {
		return uplSpend;
	}

	public UpVillage getVillage() {
		return village;
	}
	
	@Override
	public synchronized boolean loadCustomAttributes(int depth) throws SQLException {
		super.loadCustomAttributes(depth);
		
		if(cropGrown != null) {
			// The crop grown is nullable. When it is present it is loaded at STAGE_1, whatever
			// depth this call received.
			cropGrown.loadCustomAttributes(STAGE_1);
		}
		
		// Returns true without waiting on any shared list.
		return true;
	}
	
	public void setAcreage(double acreage) {
		this.acreage = acreage;
	}

	public void setCropGrown(UpCropGrown crop) {
		this.cropGrown = crop;
	}

	public void setFarmer(UpFarmer farmer) {
		this.farmer = farmer;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOverallSpend(double overallSpend) {
		this.overallSpend = overallSpend;
	}

	public void setPhnNo(String phnNo) {
		this.phnNo = phnNo;
	}

	public void setSowingDate(long sowingDate) {
		this.sowingDate = sowingDate;
	}

	public void setUplSpend(double uplSpend) {
		this.uplSpend = uplSpend;
	}

	public void setVillage(UpVillage village) {
		this.village = village;
	}
	


}
