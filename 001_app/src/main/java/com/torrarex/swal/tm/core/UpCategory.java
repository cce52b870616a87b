/*
 * ORMLite entity for a category row whose name is a non-null string. Farmers whose category field
 * points to a row can be reached through a lazily loaded foreign collection.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable(tableName = "categories")
public class UpCategory extends BaseModel<UpCategory> {

    public static final String COLUMN_DR_CATEGORY = "dr_category";

    @DatabaseField(columnName = COLUMN_DR_CATEGORY, canBeNull = false)
    public String category;

    /**
     * The collection is not eager, so ORMLite fills it with a lazy collection on query and reads
     * the farmers only when it is iterated. It is null on instances built in code.
     */
    @ForeignCollectionField(eager = false, foreignFieldName = "category")
    public Collection<UpFarmer> upFarmers;

    public enum Category {
        A, B
    }

    public UpCategory() {
    }

    /**
     * The arguments arrive as (id, version) but are passed to the base constructor as (version,
     * id).
     */
    public UpCategory(long id, int version, String category) {
        super(version, id);
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public Collection<UpFarmer> getFarmers() {
        return upFarmers;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
