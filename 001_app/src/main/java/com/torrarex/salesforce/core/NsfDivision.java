/*
 * Division record mapped to the divisions table, holding a required name.
 */
package com.torrarex.salesforce.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "divisions")
public class NsfDivision extends BaseModel<NsfDivision>
{
    public static final String COLUMN_NAME = "name";

    @DatabaseField(columnName = COLUMN_NAME, canBeNull = false)
    public String name;

    public NsfDivision()
    {
        super();
    }

    /**
     * Takes id before state but passes state first to the base constructor, as the other models
     * here do.
     */
    public NsfDivision(long id, int state, String name)
    {
        super(state, id);
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
