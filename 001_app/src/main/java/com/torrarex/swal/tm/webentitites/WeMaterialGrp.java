/*
 * Describes one material entry with its brand, code, description, sales organisation number, unit
 * price and unit of measure, plus a selection flag that lives only in memory.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeMaterialGrp extends WeBaseTo  {

    public static final long serialVersionUID = 1L;

    public String brandName;
    public String materialCode;
    public String materialDescription;
    public int salesOrg;
    /**
     * Boxed Double, so a price can be null; callers that unbox it into a double must check for
     * null first or get a NullPointerException.
     */
    public Double unitPrice;
    public String uom;

    /**
     * The transient modifier makes Java object serialization skip this flag, so it comes back as
     * false after a round trip. Its accessors isChecked and setChecked name the bean property
     * checked.
     */
    public transient boolean isChecked;

    public String getBrandName() {
        return brandName;
    }

    public String getMaterialCode() {
        return materialCode;
    }

    public String getMaterialDescription() {
        return materialDescription;
    }

    public int getSalesOrg() {
        return salesOrg;
    }

    public Double getUnitPrice() {
        return unitPrice;
    }

    public String getUom() {
        return uom;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setMaterialCode(String materialCode) {
        this.materialCode = materialCode;
    }

    public void setMaterialDescription(String materialDescription) {
        this.materialDescription = materialDescription;
    }

    public void setSalesOrg(int salesOrg) {
        this.salesOrg = salesOrg;
    }

    public void setUnitPrice(Double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }
    
}
