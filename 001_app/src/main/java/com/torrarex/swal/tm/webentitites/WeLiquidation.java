/*
 * Holds one liquidation row for a distributor and material group. It carries opening inventory,
 * trade, saib and its adjustment, placement, distributor and retailer inventory, their totals and
 * percentages, and the liquidation figures. Beside the main figures it keeps Temp copies of four
 * editable values, Boolean flags for which were edited, an edit-mode flag and a territory code.
 * copyData overwrites this row's main figures and flags from another row and leaves the Temp
 * values and isCreatedByEmployee alone. isMaterialGrpPresent reports whether the material group is
 * complete; no figure is computed in this class.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.io.Serializable;

public class WeLiquidation extends WeBaseTo implements Serializable
{
    /**
     * Pins the Java serialization identifier; changing it makes instances serialized earlier fail
     * to read back.
     */
    public static final long serialVersionUID = 4071523127658853613L;
    
    public String distributorName;
    public String distributorCode;
    public WeMaterialGrp materialGrp;
    /**
     * The figures are boxed Doubles, so an absent value stays null. Unboxing one in arithmetic,
     * for example openingInventory + trade while trade is null, throws NullPointerException.
     */
    public Double openingInventory;
    public Double trade;
    public Double saib;
    public Double saibAdjustment;
    public Double totalPlacement;
    public Double distributorInventory;
    public Double retailerInventory;
    public Double totalDistributorInventory;
    public Double distributorInventoryPercent;
    public Double totalTradeInventory;
    public Double liquidation;
    public Double liquidationPercent;
    /**
     * The four Temp fields are stored apart from their main counterparts, and copyData never
     * assigns them, so they keep their values across a copy.
     */
    public Double distributorInventoryTemp;
    public Double openingInventoryTemp;
    public Double retailerInventoryTemp;
    public Double saibAdjustmentTemp;
    /**
     * These edit flags are boxed Booleans, so besides true and false they can be null. Using one
     * directly as an if condition unboxes it and throws NullPointerException when it is null.
     */
    public Boolean isOpeningInventoryEdited;
    public Boolean isDistributedInventoryEdited;
    public Boolean isRetailerInventoryEdited;
    public Boolean isSAIBAdjustmentFactorEdited;
    public String territoryCode;
    public Boolean isEditModeOn;
    
    /**
     * A primitive boolean, unlike the other flags, so it defaults to false and is never null;
     * copyData leaves it unchanged.
     */
    public boolean isCreatedByEmployee;
    
    public WeLiquidation()
    {
    }
    
    public String getDistributorCode()
    {
        return this.distributorCode;
    }
    
    public Double getDistributorInventory()
    {
        return this.distributorInventory;
    }
    
    public Double getDistributorInventoryPercent()
    {
        return this.distributorInventoryPercent;
    }
    
    public Double getDistributorInventoryTemp()
    {
        return this.distributorInventoryTemp;
    }
    
    public String getDistributorName()
    {
        return this.distributorName;
    }
    
    /**
     * Returns the boxed isEditModeOn, which may be null; this getter/setter pair uses the name
     * EditModeOn, without the is prefix the field has.
     */
    public Boolean getEditModeOn()
    {
        return this.isEditModeOn;
    }
    
    public Boolean getIsDistributedInventoryEdited()
    {
        return this.isDistributedInventoryEdited;
    }
    
    public Boolean getIsOpeningInventoryEdited()
    {
        return this.isOpeningInventoryEdited;
    }
    
    public Boolean getIsRetailerInventoryEdited()
    {
        return this.isRetailerInventoryEdited;
    }
    
    public Boolean getIsSAIBAdjustmentFactorEdited()
    {
        return this.isSAIBAdjustmentFactorEdited;
    }
    
    public Double getLiquidation()
    {
        return this.liquidation;
    }
    
    public Double getLiquidationPercent()
    {
        return this.liquidationPercent;
    }
    
    public WeMaterialGrp getMaterialGrp()
    {
        return this.materialGrp;
    }
    
    public Double getOpeningInventory()
    {
        return this.openingInventory;
    }
    
    public Double getOpeningInventoryTemp()
    {
        return this.openingInventoryTemp;
    }
    
    public Double getRetailerInventory()
    {
        return this.retailerInventory;
    }
    
    public Double getRetailerInventoryTemp()
    {
        return this.retailerInventoryTemp;
    }
    
    public Double getSaib()
    {
        return this.saib;
    }
    
    public Double getSaibAdjustment()
    {
        return this.saibAdjustment;
    }
    
    public Double getSaibAdjustmentTemp()
    {
        return this.saibAdjustmentTemp;
    }
    
    public String getTerritoryCode()
    {
        return this.territoryCode;
    }
    
    public Double getTotalDistributorInventory()
    {
        return this.totalDistributorInventory;
    }
    
    public Double getTotalPlacement()
    {
        return this.totalPlacement;
    }
    
    public Double getTotalTradeInventory()
    {
        return this.totalTradeInventory;
    }
    
    public Double getTrade()
    {
        return this.trade;
    }
    
    /**
     * This method shares its name with the field; Java keeps fields and methods in separate
     * namespaces, so the call simply returns the field's value.
     */
    public boolean isCreatedByEmployee()
    {
        return this.isCreatedByEmployee;
    }
    
    /**
     * True only when materialGrp exists and both its material code and description are non-null.
     * The materialGrp null check comes first, so && short-circuits before any getter is called on
     * null. Only null is tested, so blank text still counts as present.
     */
    public boolean isMaterialGrpPresent()
    {
        return this.materialGrp != null && this.materialGrp.getMaterialCode() != null
                && this.materialGrp.getMaterialDescription() != null;
    }
    
    public void setCreatedByEmployee(boolean isCreatedByEmployee)
    {
        this.isCreatedByEmployee = isCreatedByEmployee;
    }
    
    public void setDistributorCode(String distributorCode)
    {
        this.distributorCode = distributorCode;
    }
    
    public void setDistributorInventory(Double distributorInventory)
    {
        this.distributorInventory = distributorInventory;
    }
    
    public void setDistributorInventoryPercent(Double distributorInventoryPercent)
    {
        this.distributorInventoryPercent = distributorInventoryPercent;
    }
    
    public void setDistributorInventoryTemp(Double distributorInventoryTemp)
    {
        this.distributorInventoryTemp = distributorInventoryTemp;
    }
    
    public void setDistributorName(String distributorName)
    {
        this.distributorName = distributorName;
    }
    
    public void setEditModeOn(Boolean isEditModeOn)
    {
        this.isEditModeOn = isEditModeOn;
    }
    
    public void setIsDistributedInventoryEdited(Boolean isDistributedInventoryEdited)
    {
        this.isDistributedInventoryEdited = isDistributedInventoryEdited;
    }
    
    public void setIsOpeningInventoryEdited(Boolean isOpeningInventoryEdited)
    {
        this.isOpeningInventoryEdited = isOpeningInventoryEdited;
    }
    
    public void setIsRetailerInventoryEdited(Boolean isRetailerInventoryEdited)
    {
        this.isRetailerInventoryEdited = isRetailerInventoryEdited;
    }
    
    public void setIsSAIBAdjustmentFactorEdited(Boolean isSAIBAdjustmentFactorEdited)
    {
        this.isSAIBAdjustmentFactorEdited = isSAIBAdjustmentFactorEdited;
    }
    
    public void setLiquidation(Double liquidation)
    {
        this.liquidation = liquidation;
    }
    
    public void setLiquidationPercent(Double liquidationPercent)
    {
        this.liquidationPercent = liquidationPercent;
    }
    
    /**
     * Stores the given reference; isMaterialGrpPresent then reflects that object's current code
     * and description, including changes made to it later.
     */
    public void setMaterialGrp(WeMaterialGrp materialGrp)
    {
        this.materialGrp = materialGrp;
    }
    
    public void setOpeningInventory(Double openingInventory)
    {
        this.openingInventory = openingInventory;
    }
    
    public void setOpeningInventoryTemp(Double openingInventoryTemp)
    {
        this.openingInventoryTemp = openingInventoryTemp;
    }
    
    public void setRetailerInventory(Double retailerInventory)
    {
        this.retailerInventory = retailerInventory;
    }
    
    public void setRetailerInventoryTemp(Double retailerInventoryTemp)
    {
        this.retailerInventoryTemp = retailerInventoryTemp;
    }
    
    public void setSaib(Double saib)
    {
        this.saib = saib;
    }
    
    public void setSaibAdjustment(Double saibAdjustment)
    {
        this.saibAdjustment = saibAdjustment;
    }
    
    public void setSaibAdjustmentTemp(Double saibAdjustmentTemp)
    {
        this.saibAdjustmentTemp = saibAdjustmentTemp;
    }
    
    public void setTerritoryCode(String territoryCode)
    {
        this.territoryCode = territoryCode;
    }
    
    public void setTotalDistributorInventory(Double totalDistributorInventory)
    {
        this.totalDistributorInventory = totalDistributorInventory;
    }
    
    public void setTotalPlacement(Double totalPlacement)
    {
        this.totalPlacement = totalPlacement;
    }
    
    public void setTotalTradeInventory(Double totalTradeInventory)
    {
        this.totalTradeInventory = totalTradeInventory;
    }
    
    public void setTrade(Double trade)
    {
        this.trade = trade;
    }
    
    // Copies the shared fields; temp values and isCreatedByEmployee are left untouched
    public void copyData(WeLiquidation to)
    {
        // Each assignment copies a reference, and a null argument throws NullPointerException here
        // at the first read. The material group object becomes shared by both rows, so changing
        // its fields through one row shows in the other. The Double, String and Boolean values
        // cannot be altered through either row.
        this.materialGrp = to.materialGrp;
        this.distributorName = to.distributorName;
        this.distributorCode = to.distributorCode;
        // Nulls are copied too, so a figure missing in the source clears the one already held here
        // instead of being kept; nothing is merged.
        this.openingInventory = to.openingInventory;
        this.trade = to.trade;
        this.saib = to.saib;
        this.saibAdjustment = to.saibAdjustment;
        this.totalPlacement = to.totalPlacement;
        this.distributorInventory = to.distributorInventory;
        this.retailerInventory = to.retailerInventory;
        this.totalDistributorInventory = to.totalDistributorInventory;
        this.distributorInventoryPercent = to.distributorInventoryPercent;
        this.totalTradeInventory = to.totalTradeInventory;
        this.liquidation = to.liquidation;
        this.liquidationPercent = to.liquidationPercent;
        this.isOpeningInventoryEdited = to.isOpeningInventoryEdited;
        this.isDistributedInventoryEdited = to.isDistributedInventoryEdited;
        this.isRetailerInventoryEdited = to.isRetailerInventoryEdited;
        this.isSAIBAdjustmentFactorEdited = to.isSAIBAdjustmentFactorEdited;
        // territoryCode and isEditModeOn are copied as well, so this row also takes over the
        // source's edit mode.
        this.territoryCode = to.territoryCode;
        this.isEditModeOn = to.isEditModeOn;
    }
}
