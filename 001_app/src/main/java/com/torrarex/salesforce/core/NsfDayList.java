/*
 * Model list of a plan's days with a linear lookup by day number.
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;

public class NsfDayList extends ModelList<NsfDay>
{
    public NsfDayList()
    {
        super();
    }

    /**
     * Returns the first day with that number, or null if no day has it.
     */
    public NsfDay getDay(int day)
    {
        ModelIterator iterator = getIterator();
        while(iterator.hasNext())
        {
            NsfDay currentDay = (NsfDay)iterator.next();
            if(currentDay.getDay() == day)
            {
                return currentDay;
            }
        }
        return null;
    }
}
