/*
 * Records one field demonstration call: the farmer and the district, tehsil and village codes; the
 * material group used with its dosage and tank count; the field day and its date; the call's start
 * and close values; and the follow-up dates. Every value is stored as given, and only the
 * follow-up date list has behaviour of its own.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeDemo extends WeBaseTo
{

    /**
     * Primitive longs, so an unset start or close reads 0; nothing here ties them to a time unit.
     */
    public long callClose;
    public long callStart;
    public String demoName;
    public String districtCode;
    public double dosage;
    public WeFarmer farmer;
    public WeFieldDay fieldDay;
    public WeDate fieldDayDate;
    /**
     * Typed as WeProduct despite the field name, and its accessors keep that type.
     */
    public WeProduct materialGrp;
    /**
     * One demo can carry several follow-up dates.
     */
    public List<WeDate> nextFPAFollowUpDate;
    public double tanksSprayed;
    public String tehsilCode;
    public String villageCode;

    public long getCallClose()
    {
        return callClose;
    }

    public long getCallStart()
    {
        return callStart;
    }

    public String getDemoName()
    {
        return demoName;
    }

    public String getDistrictCode()
    {
        return districtCode;
    }

    public double getDosage()
    {
        return dosage;
    }

    public WeFarmer getFarmer()
    {
        return farmer;
    }

    public WeFieldDay getFieldDay()
    {
        return fieldDay;
    }

    public WeDate getFieldDayDate()
    {
        return fieldDayDate;
    }

    public WeProduct getMaterialGrp()
    {
        return materialGrp;
    }

    /**
     * Replaces a null list with an empty ArrayList and stores it, so this never returns null and
     * callers can add dates straight to the returned list. After setNextFPAFollowUpDate(null), the
     * next call creates a fresh empty list.
     */
    public List<WeDate> getNextFPAFollowUpDate()
    {
        if (nextFPAFollowUpDate == null) {
            nextFPAFollowUpDate = new ArrayList<WeDate>();
        }
        return nextFPAFollowUpDate;
    }

    public double getTanksSprayed()
    {
        return tanksSprayed;
    }

    public String getTehsilCode()
    {
        return tehsilCode;
    }

    public String getVillageCode()
    {
        return villageCode;
    }

    public void setCallClose(long callClose)
    {
        this.callClose = callClose;
    }

    public void setCallStart(long callStart)
    {
        this.callStart = callStart;
    }

    public void setDemoName(String demoName)
    {
        this.demoName = demoName;
    }

    public void setDistrictCode(String districtCode)
    {
        this.districtCode = districtCode;
    }

    public void setDosage(double dosage)
    {
        this.dosage = dosage;
    }

    public void setFarmer(WeFarmer farmer)
    {
        this.farmer = farmer;
    }

    public void setFieldDay(WeFieldDay fieldDay)
    {
        this.fieldDay = fieldDay;
    }

    public void setFieldDayDate(WeDate fieldDayDate)
    {
        this.fieldDayDate = fieldDayDate;
    }

    public void setMaterialGrp(WeProduct materialGrp)
    {
        this.materialGrp = materialGrp;
    }

    public void setNextFPAFollowUpDate(List<WeDate> nextFPAFollowUpDate)
    {
        this.nextFPAFollowUpDate = nextFPAFollowUpDate;
    }

    public void setTanksSprayed(double tanksSprayed)
    {
        this.tanksSprayed = tanksSprayed;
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
