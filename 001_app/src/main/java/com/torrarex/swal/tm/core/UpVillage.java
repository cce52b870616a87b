/*
 * Maps one village row in the "village" table through ORMLite, persisting its name, code and
 * geo-mapping flag. The district and tehsil references have no column annotation, so they live
 * only in memory and must be set again after loading. Identity rests on the code alone: equals and
 * hashCode both ignore id, name and the other fields.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "village")
public class UpVillage extends BaseModel<UpVillage>{

	public static final String COLUMN_VILLAGE_MAPPED_GEO = "village_mapped_geo";
	public static final String COLUMN_ID_TEHSIL = "id_tehsil";
	public static final String COLUMN_ID_FIELD_AGENT = "id_field_agent";
	public static final String COLUMN_VILLAGE_NAME = "name";
	public static final String COLUMN_VILLAGE_CODE = "code";

	@DatabaseField(columnName = COLUMN_VILLAGE_MAPPED_GEO)
	public boolean villageMappedToGeo;

	@DatabaseField(columnName = COLUMN_VILLAGE_NAME)
	public String name;

	@DatabaseField(columnName = COLUMN_VILLAGE_CODE)
	public String code;

	/**
	 * Not persisted; filled only through setDistrict.
	 */
	public UpDistrict district;

	public UpTehsil tehsil;

	public UpVillage(String name, String code) {
		super();
		this.name = name;
		this.code = code;
	}

	public UpVillage() {

	}

	public UpVillage(long mId) {
		super(mId);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof UpVillage)) {
			return false;
		}
		// Comparison is case-sensitive, so codes "V01" and "v01" are unequal here even though
		// UpVillageList lookups treat them as the same.
		String otherCode = ((UpVillage) o).getCode();
		return code == null ? otherCode == null : code.equals(otherCode);

	}

	public String getCode() {
		return code;
	}

	public UpDistrict getDistrict() {
		return district;
	}

	public String getName() {
		return name;
	}

	public UpTehsil getTehsil() {
		return tehsil;
	}

	/**
	 * Only the code is hashed, since equals compares only the code.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((code == null) ? 0 : code.hashCode());
		return result;
	}

	public boolean isVillageMappedToGeo() {
		return villageMappedToGeo;
	}

	public void setCode(String code) {
		this.code = code;
	}


	public void setDistrict(UpDistrict up) {
		this.district = up;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTehsil(UpTehsil tehsil) {
		this.tehsil = tehsil;
	}

	public void setVillageMappedToGeo(boolean villageMappedToGeo) {
		this.villageMappedToGeo = villageMappedToGeo;
	}

	/**
	 * Returns the name as is, so a village without a name prints as null.
	 */
	@Override
	public String toString() {
		return this.getName();
	}

	/**
	 * Overloads differ only in argument order: new UpVillage(5, 100L) selects this one, new
	 * UpVillage(100L, 5) the next.
	 */
	public UpVillage(int id, long createdAt) {
		super(id, createdAt);
	}

	public UpVillage(long createdAt, int id) {
		super(createdAt, id);
	}

}
