/*
 * Shared, lazily created list of NsfDayMet entries, with a filter by month and year.
 */
package com.torrarex.salesforce.core;

import app.model.ModelList;

import java.util.Vector;

public class NsfDaysMetList extends ModelList<NsfDayMet>
{
    public static NsfDaysMetList daysMetList;

    public NsfDaysMetList()
    {
        super();
    }

    public static synchronized NsfDaysMetList getInstance()
    {
        if(daysMetList == null)
        {
            daysMetList = new NsfDaysMetList();
        }
        return daysMetList;
    }

    /**
     * Appends matches to outVector instead of returning a list, so its earlier contents stay.
     * Month and year are compared exactly as stored.
     */
    public void getListByMonthAndYear(int inputMonth, int inputYear, Vector<NsfDayMet> outVector)
    {
        ModelIterator iterator = getIterator();
        while(iterator.hasNext())
        {
            NsfDayMet dayMet = (NsfDayMet)iterator.next();
            if(dayMet.getMonth() == inputMonth && dayMet.getYear() == inputYear)
            {
                outVector.add(dayMet);
            }
        }
    }
}
