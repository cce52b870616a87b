/*
 * Carries one row of an inventory and sales report for a material group, keyed by zone, territory,
 * asm and customer code. Budget, sales, collection and inventory figures are primitive floats,
 * while materialGrp, materialGrpName and currentSales are Strings. Everything is set and read
 * directly; no value is derived from another.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeInventoryReport extends WeBaseTo
{
    /**
     * All numeric fields below are primitive floats. An unset figure reads as 0, the same as a
     * real zero. Only about seven significant digits survive, so 16,777,217 is stored as
     * 16,777,216.
     */
    public float monthlyBudget;
    public float mtdActual;
    public float openInventory;
    public float collectionPlan;
    public float ytdSales;
    public float budget;
    public float inventoryAtCustomer;
    public float inventoryAtMarket;
    /**
     * Here materialGrp is a plain String code, not the WeMaterialGrp object that WeLiquidation
     * uses for its material group.
     */
    public String materialGrp;
    public String materialGrpName;
    public String zone;
    public String territory;
    /**
     * currentSales is a String, unlike the float figures around it, so it must be parsed before it
     * can be compared or summed with them.
     */
    public String currentSales;
    public String asm;
    public String customerCode;
    
    /**
     * The no-argument constructor leaves every float at 0 and every String null.
     */
    public WeInventoryReport()
    {
    }
    
    public String getAsm()
    {
        return this.asm;
    }
    
    /**
     * budget and monthlyBudget are separate fields; nothing here derives one from the other or
     * keeps them consistent.
     */
    public float getBudget()
    {
        return this.budget;
    }
    
    public float getCollectionPlan()
    {
        return this.collectionPlan;
    }
    
    public String getCurrentSales()
    {
        return this.currentSales;
    }
    
    public String getCustomerCode()
    {
        return this.customerCode;
    }
    
    public float getInventoryAtCustomer()
    {
        return this.inventoryAtCustomer;
    }
    
    public float getInventoryAtMarket()
    {
        return this.inventoryAtMarket;
    }
    
    public String getMaterialGrp()
    {
        return this.materialGrp;
    }
    
    public String getMaterialGrpName()
    {
        return this.materialGrpName;
    }
    
    public float getMonthlyBudget()
    {
        return this.monthlyBudget;
    }
    
    public float getMtdActual()
    {
        return this.mtdActual;
    }
    
    public float getOpenInventory()
    {
        return this.openInventory;
    }
    
    public String getTerritory()
    {
        return this.territory;
    }
    
    public float getYtdSales()
    {
        return this.ytdSales;
    }
    
    public String getZone()
    {
        return this.zone;
    }
    
    public void setAsm(String asm)
    {
        this.asm = asm;
    }
    
    public void setBudget(float budget)
    {
        this.budget = budget;
    }
    
    public void setCollectionPlan(float collectionPlan)
    {
        this.collectionPlan = collectionPlan;
    }
    
    public void setCurrentSales(String currentSales)
    {
        this.currentSales = currentSales;
    }
    
    public void setCustomerCode(String customerCode)
    {
        this.customerCode = customerCode;
    }
    
    public void setInventoryAtCustomer(float inventoryAtCustomer)
    {
        this.inventoryAtCustomer = inventoryAtCustomer;
    }
    
    public void setInventoryAtMarket(float inventoryAtMarket)
    {
        this.inventoryAtMarket = inventoryAtMarket;
    }
    
    public void setMaterialGrp(String materialGrp)
    {
        this.materialGrp = materialGrp;
    }
    
    public void setMaterialGrpName(String materialGrpName)
    {
        this.materialGrpName = materialGrpName;
    }
    
    public void setMonthlyBudget(float monthlyBudget)
    {
        this.monthlyBudget = monthlyBudget;
    }
    
    public void setMtdActual(float mtdActual)
    {
        this.mtdActual = mtdActual;
    }
    
    public void setOpenInventory(float openInventory)
    {
        this.openInventory = openInventory;
    }
    
    public void setTerritory(String territory)
    {
        this.territory = territory;
    }
    
    public void setYtdSales(float ytdSales)
    {
        this.ytdSales = ytdSales;
    }
    
    public void setZone(String zone)
    {
        this.zone = zone;
    }
}
