/*
 * Maps the "season" table to a single name column. toString returns the name, or null if none was
 * set.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "season")
public class UpSeason extends BaseModel<UpSeason> {

    /**
     * The annotation can use COLUMN_NAME before its declaration because it is a compile-time
     * constant.
     */
    @DatabaseField(columnName = COLUMN_NAME)
    public String mName;

    public static final String COLUMN_NAME = "name";

    public UpSeason() {

    }

    public UpSeason(int detailClass, long id) {
        super(detailClass, id);
    }

    public UpSeason(long id, int detailClass) {
        super(id, detailClass);
    }

    public UpSeason(long id) {
        super(id);
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public String toString() {
        return getName();
    }
}
