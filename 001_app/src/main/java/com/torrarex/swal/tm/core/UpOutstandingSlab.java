/*
 * Maps a slab row with an integer from-to range and a title, which per-slab outstanding rows
 * reference by id.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "outstanding_slab")
public class UpOutstandingSlab extends BaseModel<UpOutstandingSlab> {

    public final static String COLUMN_FROM = "from";
    public final static String COLUMN_TO = "to";
    public final static String COLUMN_TITLE = "title";

    /**
     * The range bounds are stored as given; nothing here checks that from is not greater than to.
     */
    @DatabaseField(columnName = COLUMN_FROM)
    public int from;

    @DatabaseField(columnName = COLUMN_TO)
    public int to;

    @DatabaseField(columnName = COLUMN_TITLE)
    public String title;

    public UpOutstandingSlab(long id) {
        super(id);
    }

    public UpOutstandingSlab() {
    }

    /**
     * Fills only the range and the title, leaving the id to whatever BaseModel's no-argument
     * constructor sets.
     */
    public UpOutstandingSlab(int from, int to, String title) {
        this.from = from;
        this.to = to;
        this.title = title;
    }

    public UpOutstandingSlab(long id, int version) {
        super(id, version);
    }

    public UpOutstandingSlab(int version, long resourceId) {
        super(version, resourceId);
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Labels for slab ranges; nothing in this class links a constant to the from and to fields.
     */
    public enum SLAB {
        LESS_30,
        BETWEEN_31_60,
        BETWEEN_61_90,
        BETWEEN_83_90,
        BETWEEN_87_90,
        MORE_90
    }
}
