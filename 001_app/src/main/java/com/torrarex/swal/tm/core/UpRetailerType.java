/*
 * Maps the "retailer_type" table to a single required type string. toString returns that string,
 * so the object prints as its type text, and it returns null if type was never set.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "retailer_type")
public class UpRetailerType extends BaseModel<UpRetailerType> {

    public static final String COLUMN_TYPE = "type";

    /**
     * canBeNull = false makes ORMLite declare the column NOT NULL, so saving a row with a null
     * type fails in the database.
     */
    @DatabaseField(columnName = COLUMN_TYPE, canBeNull = false)
    public String type;

    public UpRetailerType(long id, int detailClass) {
        super(id, detailClass);
    }

    public UpRetailerType(int detailClass, long id) {
        super(detailClass, id);
    }

    public UpRetailerType(long id) {
        super(id);
    }

    public UpRetailerType() {

    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return getType();
    }

}
