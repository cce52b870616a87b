/*
 * ORMLite entity for a crop row holding a single name column. The constructors forward ids and
 * versions to BaseModel.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "crop")
public class UpCrop extends BaseModel<UpCrop> {

    public static final String COLUMN_NAME = "name";

    @DatabaseField(columnName = COLUMN_NAME)
    public String mName;


    public UpCrop() {
    }

    public UpCrop(int version, long id) {
        super(version, id);
    }

    public UpCrop(long id, int version) {
        super(id, version);
    }

    public UpCrop(long id) {
        super(id);
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    /**
     * Returns the name, or null if it is unset, so anything that renders a crop by toString shows
     * its name.
     */
    @Override
    public String toString() {
        return getName();
    }


}
