/*
 * Groups a list of WeLiquidation rows with a WeLiquidationTotalQty and context values. These are
 * billing value and saib adjustment totals, last update time, type, territory and material codes,
 * two editability flags and the logged-in employee id. The row list starts null and is created
 * lazily by the two add methods, or replaced whole by setLiquidation. getLiquidation hands out
 * that same live list.
 */
package com.torrarex.swal.tm.webentitites;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WeLiquidationWrapper implements Serializable
{
    public List<WeLiquidation> liquidation;
    public WeLiquidationTotalQty liquidationTotalQty;
    public Double totalInventoryBillingValue;
    public Double totalSaibAdjustment;
    public Long lastUpdatedTime;
    public String type;
    public String territoryCode;
    public String materialCode;
    public Boolean openingInventoryEditable;
    public Boolean liquidationInventoryEditable;
    public Long loggedInEmployeeId;
    
    /**
     * Creates the ArrayList on first use, so a fresh wrapper needs no setup; for example, two
     * calls on a new wrapper leave one list of size 2. A null row is accepted and stored like any
     * other.
     */
    public void addToLiquidation(WeLiquidation liquidationObject)
    {
        if (this.liquidation == null)
        {
            this.liquidation = new ArrayList<>();
        }
        this.liquidation.add(liquidationObject);
    }
    
    /**
     * A null collection makes addAll throw NullPointerException after the empty list has been
     * created. The wrapper then ends with an empty list rather than null.
     */
    public void addToLiquidationList(Collection<WeLiquidation> liquidation)
    {
        if (this.liquidation == null)
        {
            this.liquidation = new ArrayList<WeLiquidation>();
        }
        this.liquidation.addAll(liquidation);
    }
    
    public Long getLastUpdatedTime()
    {
        return this.lastUpdatedTime;
    }
    
    /**
     * Returns the internal list itself, or null if nothing was added or set; changes made through
     * the returned list alter this wrapper.
     */
    public List<WeLiquidation> getLiquidation()
    {
        return this.liquidation;
    }
    
    public Boolean getLiquidationInventoryEditable()
    {
        return this.liquidationInventoryEditable;
    }
    
    public WeLiquidationTotalQty getLiquidationTotalQty()
    {
        return this.liquidationTotalQty;
    }
    
    public Long getLoggedInEmployeeId()
    {
        return this.loggedInEmployeeId;
    }
    
    public String getMaterialCode()
    {
        return this.materialCode;
    }
    
    public Boolean getOpeningInventoryEditable()
    {
        return this.openingInventoryEditable;
    }
    
    public String getTerritoryCode()
    {
        return this.territoryCode;
    }
    
    public Double getTotalInventoryBillingValue()
    {
        return this.totalInventoryBillingValue;
    }
    
    public Double getTotalSaibAdjustment()
    {
        return this.totalSaibAdjustment;
    }
    
    public String getType()
    {
        return this.type;
    }
    
    public void setLastUpdatedTime(Long lastUpdatedTime)
    {
        this.lastUpdatedTime = lastUpdatedTime;
    }
    
    /**
     * Keeps the caller's list reference; if that list is unmodifiable, a later addToLiquidation or
     * addToLiquidationList call throws UnsupportedOperationException.
     */
    public void setLiquidation(List<WeLiquidation> liquidation)
    {
        this.liquidation = liquidation;
    }
    
    public void setLiquidationInventoryEditable(Boolean liquidationInventoryEditable)
    {
        this.liquidationInventoryEditable = liquidationInventoryEditable;
    }
    
    public void setLiquidationTotalQty(WeLiquidationTotalQty liquidationTotalQty)
    {
        this.liquidationTotalQty = liquidationTotalQty;
    }
    
    public void setLoggedInEmployeeId(Long loggedInEmployeeId)
    {
        this.loggedInEmployeeId = loggedInEmployeeId;
    }
    
    public void setMaterialCode(String materialCode)
    {
        this.materialCode = materialCode;
    }
    
    public void setOpeningInventoryEditable(Boolean openingInventoryEditable)
    {
        this.openingInventoryEditable = openingInventoryEditable;
    }
    
    public void setTerritoryCode(String territoryCode)
    {
        this.territoryCode = territoryCode;
    }
    
    public void setTotalInventoryBillingValue(Double totalInventoryBillingValue)
    {
        this.totalInventoryBillingValue = totalInventoryBillingValue;
    }
    
    public void setTotalSaibAdjustment(Double totalSaibAdjustment)
    {
        this.totalSaibAdjustment = totalSaibAdjustment;
    }
    
    public void setType(String type)
    {
        this.type = type;
    }
}
