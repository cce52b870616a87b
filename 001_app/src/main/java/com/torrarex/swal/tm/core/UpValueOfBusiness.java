/*
 * Maps the "value_of_business" table to budget and achievement figures: month budget, budget
 * achievement, year-to-date achievement and balance, and month-to-date actual and balance. The
 * figures are keyed by territory, zone and region code strings. Every figure is stored exactly as
 * set; for example, mtdBalanceToGo is not derived here from monthBudget minus mtdActual. The codes
 * are plain string columns, not foreign keys, so no related object is loaded.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "value_of_business")
public class UpValueOfBusiness extends BaseModel<UpValueOfBusiness> {

    public static final String COLUMN_BUDGET_ACHIEVEMENT = "budget_achievement";

    public static final String COLUMN_YTD_ACHIEVEMENT = "ytd_achievement";

    public static final String COLUMN_MTD_ACTUAL = "mtd_actual";

    public static final String COLUMN_MTD_BALANCE_TO_GO = "mtd_balance_to_go";

    public static final String COLUMN_YTD_BALANCE_TO_GO = "ytd_balance_to_go";

    public static final String COLUMN_TERRITORY_CODE = "territory_code";

    public static final String COLUMN_ZONE_CODE = "zone_code";

    public static final String COLUMN_REGION_CODE = "region_code";

    public static final String COLUMN_MONTH_BUDGET = "month_budget";

    /**
     * The column name is budget_achievement while the field is budgetAchievementValue; queries
     * must use the COLUMN_ constants, not field names.
     */
    @DatabaseField(columnName = COLUMN_BUDGET_ACHIEVEMENT)
    public double budgetAchievementValue;

    @DatabaseField(columnName = COLUMN_MONTH_BUDGET)
    public double monthBudget;

    /**
     * The year-to-date achievement and balance are independent columns, with nothing here tying
     * one to the other.
     */
    @DatabaseField(columnName = COLUMN_YTD_ACHIEVEMENT)
    public double ytdAchievementValue;

    @DatabaseField(columnName = COLUMN_MTD_ACTUAL)
    public double mtdActual;

    @DatabaseField(columnName = COLUMN_MTD_BALANCE_TO_GO)
    public double mtdBalanceToGo;

    @DatabaseField(columnName = COLUMN_YTD_BALANCE_TO_GO)
    public double ytdBalanceToGo;

    /**
     * The territory, zone and region codes are nullable strings, and nothing checks that they
     * agree with each other.
     */
    @DatabaseField(columnName = COLUMN_TERRITORY_CODE)
    public String territoryCode;

    @DatabaseField(columnName = COLUMN_ZONE_CODE)
    public String zoneCode;

    @DatabaseField(columnName = COLUMN_REGION_CODE)
    public String regionCode;

    public UpValueOfBusiness() {

    }

    /**
     * The (int, long) and (long, int) constructors differ only in argument order, which selects
     * the matching BaseModel constructor.
     */
    public UpValueOfBusiness(int detailClass, long id) {
        super(detailClass, id);
    }

    public UpValueOfBusiness(long id, int detailClass) {
        super(id, detailClass);
    }

    public UpValueOfBusiness(long id) {
        super(id);
    }

    public double getBudgetAchievementValue() {
        return budgetAchievementValue;
    }

    public double getMonthBudget() {
        return monthBudget;
    }

    public double getMtdActual() {
        return mtdActual;
    }

    public double getMtdBalanceToGo() {
        return mtdBalanceToGo;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getTerritoryCode() {
        return territoryCode;
    }

    public double getYtdAchievementValue() {
        return ytdAchievementValue;
    }

    public double getYtdBalanceToGo() {
        return ytdBalanceToGo;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public void setBudgetAchievementValue(double budgetAchievementValue) {
        this.budgetAchievementValue = budgetAchievementValue;
    }

    public void setMonthBudget(double monthBudget) {
        this.monthBudget = monthBudget;
    }

    public void setMtdActual(double mtdActual) {
        this.mtdActual = mtdActual;
    }

    public void setMtdBalanceToGo(double mtdBalanceToGo) {
        this.mtdBalanceToGo = mtdBalanceToGo;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setTerritoryCode(String territoryCode) {
        this.territoryCode = territoryCode;
    }

    public void setYtdAchievementValue(double ytdAchievementValue) {
        this.ytdAchievementValue = ytdAchievementValue;
    }

    public void setYtdBalanceToGo(double ytdBalanceToGo) {
        this.ytdBalanceToGo = ytdBalanceToGo;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

}
