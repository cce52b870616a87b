/*
 * ORMLite entity for one case row in the sfdc_case table. It holds the village where the case
 * arose, the case time, crop, products, farmer and a boolean status. All six columns are declared
 * non-null, so every field must be set before the row is inserted, either through the setters or
 * through the six-argument constructor. The no-arg constructor leaves every field null and is only
 * for ORMLite to fill by reflection.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "sfdc_case")
public class SfdcCase extends BaseModel<SfdcCase> {

    // Constants for column names
    public static final String COLUMN_CASE_TIME = "case_time";
    public static final String COLUMN_CASE_STATUS = "case_status";
    /**
     * The geographic key is stored in a column named id_village, so queries must use this constant
     * rather than a literal "id_geo".
     */
    public static final String COLUMN_ID_GEO = "id_village";
    public static final String COLUMN_CROP = "crop";
    public static final String COLUMN_PRODUCTS = "products";
    public static final String COLUMN_FARMER = "farmer";

    // Persisted attributes
    @DatabaseField(columnName = COLUMN_ID_GEO, foreign = true, canBeNull = false, foreignAutoRefresh = true)
    public UpVillage village;

    /**
     * A boxed Long, so a new case holds null here until set; inserting it while null violates the
     * non-null column.
     */
    @DatabaseField(columnName = COLUMN_CASE_TIME, canBeNull = false)
    public Long caseTime;

    @DatabaseField(columnName = COLUMN_CROP, canBeNull = false)
    public String crop;

    @DatabaseField(columnName = COLUMN_PRODUCTS, canBeNull = false)
    public String products;

    @DatabaseField(columnName = COLUMN_FARMER, canBeNull = false)
    public String farmer;

    /**
     * Stored as a non-null Boolean, so the status has exactly two states; a null left here fails
     * the insert.
     */
    @DatabaseField(columnName = COLUMN_CASE_STATUS, canBeNull = false)
    public Boolean caseStatus;


    // No-arg ctor needed for ORMlite to use reflection to create instance
    public SfdcCase() {
    }

    // Getters for attributes
    public Boolean getCaseStatus() {
        return caseStatus;
    }

    public Long getCaseTime() {
        return caseTime;
    }

    public String getCrop() {
        return crop;
    }

    public String getFarmer() {
        return farmer;
    }

    public String getProducts() {
        return products;
    }

    public UpVillage getVillage() {
        return village;
    }

    //Setters for Attributes
    public void setCaseStatus(Boolean caseStatus) {
        this.caseStatus = caseStatus;
    }

    public void setCaseTime(Long caseTime) {
        this.caseTime = caseTime;
    }

    public void setCrop(String crop) {
        this.crop = crop;
    }

    public void setFarmer(String farmer) {
        this.farmer = farmer;
    }

    public void setProducts(String products) {
        this.products = products;
    }

    public void setVillage(UpVillage village) {
        this.village = village;
    }


    /**
     * Arguments map one to one onto the fields in the order village, time, crop, products, farmer,
     * status; the village must already be persisted because only its id is written.
     */
    public SfdcCase(UpVillage mVillage, Long mCaseTime, String mCrop, String mProducts, String mFarmer, Boolean mCaseStatus) {

        this.village = mVillage;
        this.caseTime = mCaseTime;
        this.crop = mCrop;
        this.products = mProducts;
        this.farmer = mFarmer;
        this.caseStatus = mCaseStatus;
    }

}
