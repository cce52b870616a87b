/*
 * Shared in-memory list of daily planned targets, with lookups by calendar day and by item id
 * within that day's target.
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;

import java.util.Calendar;

public class NsfDailyPlannedTargetList extends ModelList<NsfDailyPlannedTarget>
{
    public static NsfDailyPlannedTargetList dailyPlannedTargetList;
    public static final long serialVersionUID = 1L;

    public NsfDailyPlannedTargetList()
    {
        super();
    }

    /**
     * Synchronized so two threads calling it first cannot each create an instance; the public
     * static field can still be read or reassigned directly.
     */
    public static synchronized NsfDailyPlannedTargetList getInstance()
    {
        if(dailyPlannedTargetList == null)
        {
            dailyPlannedTargetList = new NsfDailyPlannedTargetList();
        }
        return dailyPlannedTargetList;
    }

    /**
     * Scans in list order and returns the first target whose day, month and year equal the
     * calendar's, with both months zero-based. Returns null when none match.
     */
    public NsfDailyPlannedTarget getCurrentDayPlannedTarget(Calendar calendar)
    {
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        ModelIterator iterator = getIterator();
        while(iterator.hasNext())
        {
            NsfDailyPlannedTarget target = (NsfDailyPlannedTarget)iterator.next();
            if(target.getDay() == day && target.getMonth() == month && target.getYear() == year)
            {
                return target;
            }
        }
        return null;
    }

    /**
     * doctorId is compared with each item's own getId(). Returns null when the day has no target
     * or no item matches.
     */
    public NsfDailyPlannedItem getDailyPlannedItemForDay(long doctorId, Calendar calendar)
    {
        NsfDailyPlannedTarget target = getCurrentDayPlannedTarget(calendar);
        if(target != null)
        {
            ModelIterator iterator = target.getDailyPlannedItemList().getIterator();
            while(iterator.hasNext())
            {
                NsfDailyPlannedItem item = (NsfDailyPlannedItem)iterator.next();
                if(item.getId() == doctorId)
                {
                    return item;
                }
            }
        }
        return null;
    }
}
