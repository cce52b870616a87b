/*
 * Holds one count row: an faCode, a village code and name, a type label, and typeCount for that
 * type.
 */
package com.torrarex.swal.tm.webentitites;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeVillageTypeCount{
	public String faCode;
	public String villageCode;
	public String villageName;
	public String type;
	/**
	 * A boxed Long that stays null until set, so unboxing getTypeCount() into a long before then
	 * throws NullPointerException.
	 */
	public Long typeCount;

	public String getFaCode() {
		return faCode;
	}

	public String getType() {
		return type;
	}

	public Long getTypeCount() {
		return typeCount;
	}

	public String getVillageCode() {
		return villageCode;
	}

	public String getVillageName() {
		return villageName;
	}

	public void setFaCode(String faCode) {
		this.faCode = faCode;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypeCount(Long typeCount) {
		this.typeCount = typeCount;
	}

	public void setVillageCode(String villageCode) {
		this.villageCode = villageCode;
	}

	public void setVillageName(String villageName) {
		this.villageName = villageName;
	}

}
