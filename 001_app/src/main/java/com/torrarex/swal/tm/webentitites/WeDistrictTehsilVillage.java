/*
 * Carries a district, tehsil and village code triple as plain strings, the same three codes WeDemo
 * keeps for where a demo took place. Nothing here checks that the three codes belong together, and
 * each starts null.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

public class WeDistrictTehsilVillage extends WeBaseTo
{
    public String districtCode;
    public String tehsilCode;
    public String villageCode;

    public String getDistrictCode()
    {
        return districtCode;
    }

    public String getTehsilCode()
    {
        return tehsilCode;
    }

    public String getVillageCode()
    {
        return villageCode;
    }

    public void setDistrictCode(String districtCode)
    {
        this.districtCode = districtCode;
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
