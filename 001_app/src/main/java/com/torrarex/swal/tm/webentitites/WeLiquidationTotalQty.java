/*
 * Holds the total and cumulative figures that WeLiquidationWrapper carries beside its liquidation
 * rows: opening inventory, trade, saib, distributor inventory and its percentage, cumulative
 * placement and cumulative distributor inventory. Values are only stored and returned here;
 * whatever computes the totals sets them through the setters or the public fields.
 */
package com.torrarex.swal.tm.webentitites;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or renaming a member changes it, and instances written before can no longer be read.
 */
public class WeLiquidationTotalQty implements Serializable
{
    /**
     * Every figure is a boxed Double that starts as null, so an unset total differs from 0.0 but
     * throws NullPointerException if unboxed in arithmetic.
     */
    public Double totalOpeningInventory;
    public Double totalTrade;
    public Double totalSaib;
    public Double cumulativePlacement;
    public Double totalDistributorInventory;
    public Double cumulativeDistributorInventory;
    public Double totalDistributorInventoryPercent;
    
    public Double getCumulativeDistributorInventory()
    {
        return this.cumulativeDistributorInventory;
    }
    
    public Double getCumulativePlacement()
    {
        return this.cumulativePlacement;
    }
    
    public Double getTotalDistributorInventory()
    {
        return this.totalDistributorInventory;
    }
    
    public Double getTotalDistributorInventoryPercent()
    {
        return this.totalDistributorInventoryPercent;
    }
    
    public Double getTotalOpeningInventory()
    {
        return this.totalOpeningInventory;
    }
    
    public Double getTotalSaib()
    {
        return this.totalSaib;
    }
    
    public Double getTotalTrade()
    {
        return this.totalTrade;
    }
    
    public void setCumulativeDistributorInventory(Double cumulativeDistributorInventory)
    {
        this.cumulativeDistributorInventory = cumulativeDistributorInventory;
    }
    
    public void setCumulativePlacement(Double cumulativePlacement)
    {
        this.cumulativePlacement = cumulativePlacement;
    }
    
    public void setTotalDistributorInventory(Double totalDistributorInventory)
    {
        this.totalDistributorInventory = totalDistributorInventory;
    }
    
    public void setTotalDistributorInventoryPercent(Double totalDistributorInventoryPercent)
    {
        this.totalDistributorInventoryPercent = totalDistributorInventoryPercent;
    }
    
    public void setTotalOpeningInventory(Double totalOpeningInventory)
    {
        this.totalOpeningInventory = totalOpeningInventory;
    }
    
    public void setTotalSaib(Double totalSaib)
    {
        this.totalSaib = totalSaib;
    }
    
    public void setTotalTrade(Double totalTrade)
    {
        this.totalTrade = totalTrade;
    }
}
