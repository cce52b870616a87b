/*
 * ORMLite entity for the assigned_territories table, holding a territory code and name in nullable
 * columns; toString returns only the name, which may be null.
 */
package com.torrarex.swal.tm.model;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "assigned_territories")
public class AssignedTerritory extends BaseModel<AssignedTerritory> {
    public static final String COLUMN_CODE = "code";
    public static final String COLUMN_NAME = "name";

    @DatabaseField(columnName = COLUMN_CODE, canBeNull = true)
    public String tCode;

    @DatabaseField(columnName = COLUMN_NAME, canBeNull = true)
    public String tName;

    public String getCode() {
        return tCode;
    }

    public String getName() {
        return tName;
    }

    public void setCode(String code) {
        this.tCode = code;
    }

    public void setName(String name) {
        this.tName = name;
    }

    @Override
    public String toString() {
        return getName();
    }

    public AssignedTerritory() {
    }

    /**
     * Convenience constructor; the no-argument one above is what ORMLite uses to build rows when
     * reading.
     */
    public AssignedTerritory(String code, String name) {
        this.tCode = code;
        this.tName = name;
    }
}
