/*
 * Holds one group meeting record: village, district and tehsil codes, a crop, a material group,
 * start and close times, a count and a list of farmers. Each field is public and also has a
 * getter/setter pair, and both routes touch the same storage; nothing here checks or derives a
 * value.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeGroupMeeting extends WeBaseTo
{
    public String villageCode, districtCode, tehsilCode;
    public WeCrop crop;
    public WeProduct materialGrp;
    /**
     * callStart and callClose are primitive longs, so an unset time reads as 0 rather than null,
     * and no order between the two is checked.
     */
    public long callStart;
    public long callClose;
    /**
     * noOfEntities is stored on its own; nothing here keeps it equal to farmers.size(), so whoever
     * changes the list has to update the count too.
     */
    public int noOfEntities;
    public List<WeFarmer> farmers;
    
    public long getCallClose()
    {
        return this.callClose;
    }
    
    public long getCallStart()
    {
        return this.callStart;
    }
    
    public WeCrop getCrop()
    {
        return this.crop;
    }
    
    public String getDistrictCode()
    {
        return this.districtCode;
    }
    
    public List<WeFarmer> getFarmers()
    {
        return this.farmers;
    }
    
    public WeProduct getMaterialGrp()
    {
        return this.materialGrp;
    }
    
    public int getNoOfEntities()
    {
        return this.noOfEntities;
    }
    
    public String getTehsilCode()
    {
        return this.tehsilCode;
    }
    
    public String getVillageCode()
    {
        return this.villageCode;
    }
    
    public void setCallClose(long callClose)
    {
        this.callClose = callClose;
    }
    
    public void setCallStart(long callStart)
    {
        this.callStart = callStart;
    }
    
    public void setCrop(WeCrop crop)
    {
        this.crop = crop;
    }
    
    public void setDistrictCode(String districtCode)
    {
        this.districtCode = districtCode;
    }
    
    /**
     * Keeps the caller's list reference as given, so later changes to that list show through
     * getFarmers().
     */
    public void setFarmers(List<WeFarmer> farmers)
    {
        this.farmers = farmers;
    }
    
    public void setMaterialGrp(WeProduct materialGrp)
    {
        this.materialGrp = materialGrp;
    }
    
    public void setNoOfEntities(int noOfEntities)
    {
        this.noOfEntities = noOfEntities;
    }
    
    public void setTehsilCode(String tehsilCode)
    {
        this.tehsilCode = tehsilCode;
    }
    
    public void setVillageCode(String villageCode)
    {
        this.villageCode = villageCode;
    }
}
