/*
 * Maps the "turn_over_details" table to four double amounts, a retail and a wholesale figure for
 * each of two prefixes, plus a foreign key to the retailer they belong to. The class only stores
 * and returns values; no amount is computed from another.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "turn_over_details")
public class UpTurnoverDetails extends BaseModel<UpTurnoverDetails> {

    public static final String COLUMN_UPL_RETAIL = "upl_retail";

    public static final String COLUMN_PESTICIDE_RETAIL = "pesticide_retail";

    public static final String COLUMN_UPL_WHOLE_SALE = "upl_whole_sale";

    public static final String COLUMN_PESTICIDE_WHOLE_SALE = "pesticide_whole_sale";

    public static final String COLUMN_ID_RETAIL = "id_retail";

    /**
     * Amounts are primitive doubles, so an unset value reads as 0.0 rather than null.
     */
    @DatabaseField(columnName = COLUMN_UPL_RETAIL)
    public double uplRetail;

    @DatabaseField(columnName = COLUMN_PESTICIDE_RETAIL)
    public double pesticideRetail;

    @DatabaseField(columnName = COLUMN_UPL_WHOLE_SALE)
    public double uplWholeSale;

    @DatabaseField(columnName = COLUMN_PESTICIDE_WHOLE_SALE)
    public double pesticideWholeSale;

    /**
     * foreignAutoRefresh is false, so after a load only the retailer's id is filled, and other
     * retailer fields need a separate lookup.
     */
    @DatabaseField(columnName = COLUMN_ID_RETAIL, foreign = true, foreignAutoRefresh = false)
    public UpRetailer retail;

    public UpTurnoverDetails() {

    }

    /**
     * The two constructors taking an int and a long differ only in argument order, and that order
     * decides which BaseModel constructor runs.
     */
    public UpTurnoverDetails(int detailClass, long id) {
        super(detailClass, id);
    }

    public UpTurnoverDetails(long id, int detailClass) {
        super(id, detailClass);
    }

    public UpTurnoverDetails(long id) {
        super(id);
    }

    public double getPesticideRetail() {
        return pesticideRetail;
    }

    public double getPesticideWholeSale() {
        return pesticideWholeSale;
    }

    public UpRetailer getRetail() {
        return retail;
    }

    public double getUplRetail() {
        return uplRetail;
    }

    public double getUplWholeSale() {
        return uplWholeSale;
    }


    public void setPesticideRetail(double pesticideRetail) {
        this.pesticideRetail = pesticideRetail;
    }

    public void setPesticideWholeSale(double pesticideWholeSale) {
        this.pesticideWholeSale = pesticideWholeSale;
    }

    public void setRetail(UpRetailer retail) {
        this.retail = retail;
    }

    public void setUplRetail(double uplRetail) {
        this.uplRetail = uplRetail;
    }

    public void setUplWholeSale(double uplWholeSale) {
        this.uplWholeSale = uplWholeSale;
    }

}
