/*
 * Holds one employee's planned target for a single day, stored as separate day, month and year
 * columns with a foreign key to the employee. Month follows Calendar's zero-based numbering. The
 * Calendar constructor copies Calendar.MONTH as is, getDailyPlannedDate passes it straight to
 * java.sql.Date, and NsfDailyPlannedTargetList compares it with Calendar.MONTH. The planned item
 * and work type lists have no column mapping, so they live only in memory and start empty.
 */
package com.torrarex.salesforce.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.Date;
import java.util.Calendar;

@DatabaseTable(tableName = "daily_planned_targets")
public class NsfDailyPlannedTarget extends BaseModel<NsfDailyPlannedTarget>
{
    public static final String TAG = NsfDailyPlannedTarget.class.getSimpleName();

    public static final String COLUMN_ID_EMPLOYEE = "id_employee";
    public static final String COLUMN_DAY = "day";
    public static final String COLUMN_MONTH = "month";
    public static final String COLUMN_YEAR = "year";

    @DatabaseField(columnName = COLUMN_DAY, canBeNull =  false)
    public int day;
    @DatabaseField(columnName =  COLUMN_MONTH, canBeNull =  false)
    public int month;
    @DatabaseField(columnName =  COLUMN_YEAR, canBeNull =  false)
    public int year;
    /**
     * Auto-refresh is off, so a target read from the database carries an employee object with only
     * its id filled in.
     */
    @DatabaseField(columnName = COLUMN_ID_EMPLOYEE, canBeNull =  false, foreign = true, foreignAutoRefresh = false, foreignAutoCreate = false)
    public NsfEmployee employee;

    /**
     * Not mapped to columns. Every constructor creates both lists empty, so they are non-null
     * until a setter replaces them.
     */
    public NsfDailyPlannedItemList dailyPlannedItemList;
    public NsfWorkTypeList workTypeList;

    public NsfDailyPlannedTarget()
    {
        super();
        dailyPlannedItemList = new NsfDailyPlannedItemList();
        workTypeList = new NsfWorkTypeList();
    }

    /**
     * Month is expected zero-based, as Calendar.MONTH gives it. The id comes first here, but state
     * is passed first to the base constructor.
     */
    public NsfDailyPlannedTarget(long id, int state, int day, int month, int year, NsfEmployee employee)
    {
        super(state, id);
        this.day = day;
        this.year = year;
        this.month = month;
        this.employee = employee;
        dailyPlannedItemList = new NsfDailyPlannedItemList();
        workTypeList = new NsfWorkTypeList();
    }

    public NsfDailyPlannedTarget(long id, int state, Calendar date, NsfEmployee employee)
    {
        super(state, id);
        // A null calendar is rejected with a RuntimeException before the date fields are set,
        // rather than failing inside Calendar.get.
        if((date == null))
        {
            throw new RuntimeException("Cannot create a plan with empty calendar");
        }
        this.day = date.get(Calendar.DAY_OF_MONTH);
        this.month = date.get(Calendar.MONTH);
        this.year = date.get(Calendar.YEAR);
        this.employee = employee;
        dailyPlannedItemList = new NsfDailyPlannedItemList();
        workTypeList = new NsfWorkTypeList();
    }

    public Date getDailyPlannedDate()
    {
        // Uses the deprecated Date(year, month, day) constructor, which wants years counted from
        // 1900 and a zero-based month: a stored year of 2000 is passed as 100, and month 0 stands
        // for January.
        return new Date(year - 1900, month, day);
    }

    public NsfDailyPlannedItemList getDailyPlannedItemList()
    {
        return dailyPlannedItemList;
    }

    public int getDay()
    {
        return day;
    }

    public NsfEmployee getEmployee()
    {
        return employee;
    }

    public int getMonth()
    {
        return month;
    }

    public NsfWorkTypeList getWorkTypeList()
    {
        return workTypeList;
    }

    public int getYear()
    {
        return year;
    }

    public void setDailyPlannedItemList(NsfDailyPlannedItemList dailyPlannedItemList)
    {
        this.dailyPlannedItemList = dailyPlannedItemList;
    }

    public void setDay(int day)
    {
        this.day = day;
    }

    public void setEmployee(NsfEmployee employee)
    {
        this.employee = employee;
    }

    public void setMonth(int month)
    {
        this.month = month;
    }

    public void setWorkTypeList(NsfWorkTypeList workTypeList)
    {
        this.workTypeList = workTypeList;
    }

    public void setYear(int year)
    {
        this.year = year;
    }
}
