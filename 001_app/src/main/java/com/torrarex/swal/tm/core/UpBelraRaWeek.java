package com.torrarex.swal.tm.core;

import app.crash.Logger2;
import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

/**
 * One week of a monthly beat plan. It owns its items through id_beat_plan_week, and persist and
 * update rewrite them from belraRaItemList.
 */
@DatabaseTable(tableName = "beat_plan_weeks")
public class UpBelraRaWeek extends BaseModel<UpBelraRaWeek> {

    public static final String TAG = UpBelraRaWeek.class.getSimpleName();

    public UpBelraRaItemList belraRaItemList;

    public static final int STAGE_1 = 1;

    public static final String COLUMN_ID_MONTHLY_BEAT_PLAN = "id_mbp";
    public static final String COLUMN_WEEK = "week";

    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = COLUMN_ID_MONTHLY_BEAT_PLAN)
    public UpMonthlyBelraRa monthlyBelraRa;
    @DatabaseField(columnName = COLUMN_WEEK)
    public int week;

    public UpBelraRaWeek() {
        // Created here so the list exists before stage-1 loading adds items to it.
        belraRaItemList = new UpBelraRaItemList();
    }

    /**
     * The week is set on the item first, so its foreign key is in place if it is saved. Save
     * failures are logged, not thrown.
     */
    public synchronized void addToBelraRaItemList(UpBelraRaItem item, boolean persist) {
        item.setBelraRaWeek(this);
        belraRaItemList.buildModelList(item);
        if (persist) {
            try {
                // Lets the compiler accept the SQLException handler
                if (false) {
                    throw (SQLException) null;
                }
                item.persist();
            } catch (SQLException e) {
                Logger2.error(TAG, e);
            }
        }
    }

    public synchronized UpBelraRaItemList getBelraRaItemList() {
        return belraRaItemList;
    }

    public UpMonthlyBelraRa getMonthlyBelraRa() {
        return monthlyBelraRa;
    }

    public int getWeek() {
        return week;
    }

    public UpBelraRaWeek(UpMonthlyBelraRa monthlyBelraRa, int week) {
        // Chains to the no-arg constructor so the item list is created.
        this();
        this.monthlyBelraRa = monthlyBelraRa;
        this.week = week;
    }

    @Override
    public boolean loadCustomAttributes(int loadStage) throws SQLException {
        synchronized (this) {
            super.loadCustomAttributes(loadStage);

            // Stage 1 pulls this week's stored items into the list without saving them again.
            // Always returns true.
            if (loadStage == STAGE_1) {
                Where<UpBelraRaItem, Integer> where = getWhere(UpBelraRaItem.class);
                try {
                    where.eq(UpBelraRaItem.COLUMN_ID_BEAT_PLAN_WEEK, this.getId());

                    // Fetch the beat plan items of this week using where clause
                    List<UpBelraRaItem> belraRaItems = findAll(UpBelraRaItem.class, where);
                    for (UpBelraRaItem belraRaItem : belraRaItems) {
                        addToBelraRaItemList(belraRaItem, false);
                    }
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return true;
    }

    /**
     * Persists the week and its beat plan items.
     */
    @Override
    public void persist() throws SQLException {
        super.persist();

        // Add the beat plan items
        for (UpBelraRaItem item : belraRaItemList.getModelList()) {
            // Add the week as foreign key
            item.setBelraRaWeek(this);
            // Items are saved after the week row they reference.
            item.persist();
        }
    }

    /**
     * Removes the week and its stored beat plan items.
     */
    @Override
    public void remove() throws SQLException {
        super.remove();
        Where<UpBelraRaItem, Integer> where = getWhere(UpBelraRaItem.class);
        try {
            where.eq(UpBelraRaItem.COLUMN_ID_BEAT_PLAN_WEEK, this.getId());

            // Fetch the beat plan items of this week using where clause
            List<UpBelraRaItem> belraRaItems = findAll(UpBelraRaItem.class, where);
            for (UpBelraRaItem belraRaItem : belraRaItems) {
                belraRaItem.remove();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void setMonthlyBelraRa(UpMonthlyBelraRa monthlyBelraRa) {
        this.monthlyBelraRa = monthlyBelraRa;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    /**
     * Updates the week and replaces its stored beat plan items with the current ones.
     */
    @Override
    public void update() throws SQLException {
        // All stored items are deleted and then rewritten from the list. Removed items disappear,
        // and an empty list leaves the week with none.
        super.update();
        Where<UpBelraRaItem, Integer> where = getWhere(UpBelraRaItem.class);
        try {
            where.eq(UpBelraRaItem.COLUMN_ID_BEAT_PLAN_WEEK, this.getId());

            // Fetch the beat plan items of this week using where clause
            List<UpBelraRaItem> belraRaItems = findAll(UpBelraRaItem.class, where);
            for (UpBelraRaItem belraRaItem : belraRaItems) {
                belraRaItem.remove();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        for (UpBelraRaItem item : belraRaItemList.getModelList()) {
            // Add the week as foreign key
            item.setBelraRaWeek(this);
            item.persist();
        }
    }
}
