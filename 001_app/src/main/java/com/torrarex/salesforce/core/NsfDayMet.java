package com.torrarex.salesforce.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A month and year in which an entity was met; linked to the entity through NsfEntityDaysMet.
 */
@DatabaseTable(tableName = "days_met")
public class NsfDayMet extends BaseModel<NsfDayMet> {

    public static final String COLUMN_MONTH = "month";
    public static final String COLUMN_YEAR = "year";

    @DatabaseField(columnName = COLUMN_MONTH)
    public int month;

    @DatabaseField(columnName = COLUMN_YEAR)
    public int year;

    public NsfDayMet() {
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }
}
