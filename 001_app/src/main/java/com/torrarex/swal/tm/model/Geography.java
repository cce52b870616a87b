/*
 * Maps a row of the geography table through ORMLite to a name, a code and a numeric type, with a
 * constructor that sets all three at once.
 */
package com.torrarex.swal.tm.model;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "geography")
public class Geography extends BaseModel<Geography> {

    public static final String COLUMN_CODE = "code";
    public static final String COLUMN_GEOGRAPHY_TYPE = "geography_type";
    public static final String COLUMN_NAME = "name";

    /**
     * One value that geographyType can hold; nothing in this class checks a stored type against
     * it.
     */
    public static final short TERRITORY = 1;

    @DatabaseField(columnName = COLUMN_NAME, canBeNull = false)
    public String name;

    @DatabaseField(columnName = COLUMN_CODE, canBeNull = false)
    public String code;

    /**
     * Because this is a primitive short, it reads as 0 when never set and 0 is written, so the
     * not-null rule cannot catch a missing type; TERRITORY is the only value named here.
     */
    @DatabaseField(columnName = COLUMN_GEOGRAPHY_TYPE, canBeNull = false)
    public short geographyType;

    public Geography() {
    }

    public String getCode() {
        return code;
    }

    public short getGeographyType() {
        return geographyType;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGeographyType(short geographyType) {
        this.geographyType = geographyType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Geography(String name, String code, short geographyType) {
        this.name = name;
        this.code = code;
        this.geographyType = geographyType;
    }

}
