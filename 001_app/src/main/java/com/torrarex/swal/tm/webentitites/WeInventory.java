/*
 * Holds one inventory allotment row: a material code, the units allotted, created and updated
 * audit fields, and the tm employee, fo geo and fo employee codes it is tied to. Every value,
 * including the unit count and both dates, is kept as a String. So nothing here parses, adds up or
 * checks a value; callers convert as needed.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

public class WeInventory extends WeBaseTo
{
    public String materialCode;
    /**
     * Because units are text, "12" and "12.0" are both accepted and compare unequal as strings;
     * convert to a number before summing or comparing allotments.
     */
    public String unitsAllotted;
    /**
     * createdDate and updatedDate are free text with no format enforced here, so sorting them as
     * strings only orders them by date if every writer uses the same sortable format.
     */
    public String createdDate;
    public String updatedBy;
    public String updatedDate;
    public String tmEmployeeCode;
    public String foGeoCode;
    public String foEmployeeCode;
    
    public WeInventory()
    {
    }
    
    public String getCreatedDate()
    {
        return this.createdDate;
    }
    
    public String getFoEmployeeCode()
    {
        return this.foEmployeeCode;
    }
    
    public String getFoGeoCode()
    {
        return this.foGeoCode;
    }
    
    public String getMaterialCode()
    {
        return this.materialCode;
    }
    
    public String getTmEmployeeCode()
    {
        return this.tmEmployeeCode;
    }
    
    public String getUnitsAllotted()
    {
        return this.unitsAllotted;
    }
    
    public String getUpdatedBy()
    {
        return this.updatedBy;
    }
    
    public String getUpdatedDate()
    {
        return this.updatedDate;
    }
    
    public void setCreatedDate(String createdDate)
    {
        this.createdDate = createdDate;
    }
    
    public void setFoEmployeeCode(String foEmployeeCode)
    {
        this.foEmployeeCode = foEmployeeCode;
    }
    
    public void setFoGeoCode(String foGeoCode)
    {
        this.foGeoCode = foGeoCode;
    }
    
    public void setMaterialCode(String materialCode)
    {
        this.materialCode = materialCode;
    }
    
    public void setTmEmployeeCode(String tmEmployeeCode)
    {
        this.tmEmployeeCode = tmEmployeeCode;
    }
    
    public void setUnitsAllotted(String unitsAllotted)
    {
        this.unitsAllotted = unitsAllotted;
    }
    
    public void setUpdatedBy(String updatedBy)
    {
        this.updatedBy = updatedBy;
    }
    
    public void setUpdatedDate(String updatedDate)
    {
        this.updatedDate = updatedDate;
    }
}
