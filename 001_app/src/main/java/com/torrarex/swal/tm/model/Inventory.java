/*
 * Maps a row of the inventory table through ORMLite, tying a material group code and an allotted
 * unit count to employee and geography codes, with created and updated audit fields. Every column
 * is a plain string, so nothing here links to the Employee or geography tables, parses numbers or
 * dates, or checks values. The getters and setters simply pass values through.
 */
package com.torrarex.swal.tm.model;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "inventory")
public class Inventory extends BaseModel<Inventory>{

    public static final String COLUMN_FO_EMPLOYEE_ID = "fo_emp_id";
    /**
     * The column name differs from the field name, so queries must use COLUMN_FO_EMPLOYEE_ID
     * rather than the field name. The same holds for tmEmployeeCode, materialGrpCode and
     * unitsAllotted.
     */
    @DatabaseField(columnName = COLUMN_FO_EMPLOYEE_ID)
    public String foEmployeeCode;

    public static final String COLUMN_FO_GEO_CODE = "fo_geo_code";
    @DatabaseField(columnName = COLUMN_FO_GEO_CODE)
    public String foGeoCode;

    public static final String COLUMN_MATERIAL_GROUP_CODE = "material_group_code";
    @DatabaseField(columnName = COLUMN_MATERIAL_GROUP_CODE)
    public String materialGrpCode;

    public static final String COLUMN_TM_EMPLOYEE_ID = "tm_emp_id";
    @DatabaseField(columnName = COLUMN_TM_EMPLOYEE_ID)
    public String tmEmployeeCode;

    public static final String COLUMN_UNIT_ALLOTED = "unit_alloted";
    /**
     * The count is kept as text, so callers must parse it themselves. Ordering by this column in
     * SQL compares strings, which puts "10" before "9".
     */
    @DatabaseField(columnName = COLUMN_UNIT_ALLOTED)
    public String unitsAllotted;

    public static final String COLUMN_CREATED_DATE = "created_date";
    /**
     * Dates are kept as strings in whatever format the writer chose. Sorting or comparing them in
     * SQL is textual and only follows time order if every writer uses one fixed-width format.
     */
    @DatabaseField(columnName = COLUMN_CREATED_DATE)
    public String createdDate;

    public static final String COLUMN_CREATED_BY = "created_by";
    @DatabaseField(columnName = COLUMN_CREATED_BY)
    public String createdBy;

    public static final String COLUMN_UPDATED_DATE = "updated_date";
    @DatabaseField(columnName = COLUMN_UPDATED_DATE)
    public String updatedDate;

    public static final String COLUMN_UPDATED_BY = "updated_by";
    @DatabaseField(columnName = COLUMN_UPDATED_BY)
    public String updatedBy;

    public Inventory() {
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getFoEmployeeCode() {
        return foEmployeeCode;
    }

    public String getFoGeoCode() {
        return foGeoCode;
    }

    public String getMaterialGrpCode() {
        return materialGrpCode;
    }

    public String getTmEmployeeCode() {
        return tmEmployeeCode;
    }

    public String getUnitsAllotted() {
        return unitsAllotted;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setFoEmployeeCode(String foEmployeeCode) {
        this.foEmployeeCode = foEmployeeCode;
    }

    public void setFoGeoCode(String foGeoCode) {
        this.foGeoCode = foGeoCode;
    }

    public void setMaterialGrpCode(String materialGrpCode) {
        this.materialGrpCode = materialGrpCode;
    }

    public void setTmEmployeeCode(String tmEmployeeCode) {
        this.tmEmployeeCode = tmEmployeeCode;
    }

    public void setUnitsAllotted(String unitsAllotted) {
        this.unitsAllotted = unitsAllotted;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }
}
