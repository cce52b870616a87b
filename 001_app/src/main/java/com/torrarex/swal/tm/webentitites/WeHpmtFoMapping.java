/*
 * Links one hpmt employee id and geo id to two lists, fo employee ids and fo geo ids. Values come
 * in through the four-argument constructor, the setters or the public fields, and are stored
 * without checks or copying. The constructor keeps the caller's list references, so later edits to
 * those lists show here.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.List;

public class WeHpmtFoMapping extends WeBaseTo
{
    /**
     * Java serialization compares this identifier when reading an instance back; changing it makes
     * earlier serialized forms fail to load.
     */
    public static final long serialVersionUID = 191008441160050155L;
    
    public long hpmtEmployeeId;
    
    public long hpmtGeoId;
    
    public List<Long> foEmployeeIds;
    
    public List<Long> foGeoIds;
    
    public WeHpmtFoMapping()
    {
    }
    
    /**
     * getFoEmployeeId/setFoEmployeeId and getFoEmployeeIds/setFoEmployeeIds all read and write the
     * same foEmployeeIds field, so two property names share one list and whichever setter runs
     * last wins.
     */
    public List<Long> getFoEmployeeId()
    {
        return this.foEmployeeIds;
    }
    
    public List<Long> getFoEmployeeIds()
    {
        return this.foEmployeeIds;
    }
    
    public List<Long> getFoGeoIds()
    {
        return this.foGeoIds;
    }
    
    public long getHpmtEmployeeId()
    {
        return this.hpmtEmployeeId;
    }
    
    public long getHpmtGeoId()
    {
        return this.hpmtGeoId;
    }
    
    public void setFoEmployeeId(List<Long> foEmployeeIds)
    {
        this.foEmployeeIds = foEmployeeIds;
    }
    
    public void setFoEmployeeIds(List<Long> foEmployeeIds)
    {
        this.foEmployeeIds = foEmployeeIds;
    }
    
    public void setFoGeoIds(List<Long> foGeoIds)
    {
        this.foGeoIds = foGeoIds;
    }
    
    public void setHpmtEmployeeId(long hpmtEmployeeId)
    {
        this.hpmtEmployeeId = hpmtEmployeeId;
    }
    
    public void setHpmtGeoId(long hpmtGeoId)
    {
        this.hpmtGeoId = hpmtGeoId;
    }
    
    public WeHpmtFoMapping(long hpmtEmployeeId, long hpmtGeoId, List<Long> foEmployeeIds, List<Long> foGeoIds)
    {
        this.hpmtEmployeeId = hpmtEmployeeId;
        this.hpmtGeoId = hpmtGeoId;
        this.foEmployeeIds = foEmployeeIds;
        this.foGeoIds = foGeoIds;
    }
}
