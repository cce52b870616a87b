/*
 * One day of a monthly planned target, with an in-memory list of planned items that point back to
 * it through their id_day column. loadCustomAttributes fills the list from stored items, persist
 * writes the day and then each item, and update rewrites the day and swaps its stored items for
 * the current list. addToMonthlyPlannedItemList sets each item's back-reference first, so the item
 * carries this day when persisted.
 */
package com.torrarex.salesforce.core;

import app.util.AppUtils;
import inheritance.InheritableModel;
import app.model.BaseModel;
import app.model.ModelList;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

@DatabaseTable(tableName = "mtp_days")
public class NsfDay extends BaseModel<NsfDay>
{
    public static final String COLUMN_ID_MPT = "id_monthly_planned_target";
    public static final String COLUMN_DAY = "day";

    @DatabaseField(columnName = COLUMN_DAY, canBeNull = false)
    public int day;
    @DatabaseField(columnName = COLUMN_ID_MPT, canBeNull = false, foreign = true, foreignAutoRefresh = false, foreignAutoCreate = false)
    public NsfPlannedTarget monthlyPlannedTarget;

    /**
     * Not mapped to a column; both constructors create it empty.
     */
    public NsfPlannedItemList monthlyPlannedItemList;

    public NsfDay()
    {
        super();
        monthlyPlannedItemList = new NsfPlannedItemList();
    }

    public NsfDay(long id, int state, int day, NsfPlannedTarget mtpTarget)
    {
        super(state, id);
        this.day = day;
        this.monthlyPlannedTarget = mtpTarget;
        monthlyPlannedItemList = new NsfPlannedItemList();
    }

    private void setMonthlyPlannedItemList(NsfPlannedItemList monthlyPlannedItemList)
    {
        this.monthlyPlannedItemList = monthlyPlannedItemList;
    }

    /**
     * Sets the item's day link before adding it, so a later persist writes the right id_day.
     * isPersisted is passed through unchanged.
     */
    public void addToMonthlyPlannedItemList(NsfPlannedItem plannedItem, boolean isPersisted)
    {
        plannedItem.setPtDay(this);
        monthlyPlannedItemList.addToModelList(plannedItem, isPersisted);
    }

    public int getDay()
    {
        return day;
    }

    public NsfPlannedItemList getMonthlyPlannedItemList()
    {
        return monthlyPlannedItemList;
    }

    public NsfPlannedTarget getMonthlyPlannedTarget()
    {
        return monthlyPlannedTarget;
    }

    @Override
    public boolean loadCustomAttributes(int maxAllowedLevel) throws SQLException
    {
        // Locks this day so concurrent loads do not interleave their additions to the item list.
        synchronized(this)
        {
            Where<NsfPlannedItem, Long> where = (Where<NsfPlannedItem, Long>)getWhere(NsfPlannedItem.class);
            where.eq("id_day", this);

            // Each stored item is appended with isPersisted false. The method returns true once
            // all are added, and an SQLException from the query propagates.
            List<NsfPlannedItem> dailyItems = InheritableModel.findAll(NsfPlannedItem.class, where);
            for(NsfPlannedItem dailyItem : dailyItems)
            {
                addToMonthlyPlannedItemList(dailyItem, false);
            }
            return true;
        }
    }

    @Override
    public void persist() throws SQLException
    {
        // The day is written before its items and no transaction wraps this, so a failing item
        // leaves the day and the earlier items stored.
        super.persist();
        if(monthlyPlannedItemList != null)
        {
            ModelList.ModelIterator iterator = monthlyPlannedItemList.getIterator();
            while(iterator.hasNext())
            {
                ((NsfPlannedItem)iterator.next()).persist();
            }
        }
    }

    public void setDay(int day)
    {
        this.day = day;
    }

    public void setMonthlyPlannedTarget(NsfPlannedTarget monthlyPlannedTarget)
    {
        this.monthlyPlannedTarget = monthlyPlannedTarget;
    }

    /**
     * Replaces the stored planned items of this day with the current list.
     */
    @Override
    public void update() throws SQLException
    {
        super.update();
        Where<NsfPlannedItem, Long> where = (Where<NsfPlannedItem, Long>)getWhere(NsfPlannedItem.class);
        where.eq("id_day", getId());
        // Stored items are fetched before the transaction starts, so only rows that existed
        // beforehand are removed, not the ones persisted inside it.
        final List<NsfPlannedItem> dailyItems = InheritableModel.findAll(NsfPlannedItem.class, where);
        AppUtils.runInTransaction(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                // Items still in the list are removed too, then persisted again from the list.
                for(NsfPlannedItem dailyItem : dailyItems)
                {
                    dailyItem.remove();
                }
                ModelList.ModelIterator iterator = getMonthlyPlannedItemList().getIterator();
                while(iterator.hasNext())
                {
                    ((NsfPlannedItem)iterator.next()).persist();
                }
                return null;
            }
        });
    }

    public static enum TIME_TO_DAY
    {
        MORNING,
        EVENING;

        /**
         * Maps by ordinal: 0 gives MORNING, 1 gives EVENING, and any other value throws
         * ArrayIndexOutOfBoundsException.
         */
        public static TIME_TO_DAY fromInt(int i)
        {
            TIME_TO_DAY[] possibleValues = values();
            return possibleValues[i];
        }
    }
}
