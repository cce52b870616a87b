/*
 * Converts between epoch milliseconds and a day, month and year triple through Calendar in the
 * device's default time zone. The time of day is dropped going in and comes back as midnight going
 * out.
 */
package com.torrarex.swal.tm.webentitites;

import java.io.Serializable;
import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A calendar date as the server sends it: day of month, zero-based month (as Calendar.MONTH) and
 * year.
 */
@JsonIgnoreProperties
public class WeDate implements Serializable {

    public static final long serialVersionUID = 1L;

    public Integer date;
    public Integer month;
    public Integer year;

    public WeDate() {
    }

    /**
     * The arguments go month, date, year, not in field order, and month is zero-based, so month 0
     * is January.
     */
    public WeDate(int month, int date, int year) {
        this.month = month;
        this.date = date;
        this.year = year;
    }

    /**
     * A round trip through getTimeInMillis keeps the day but loses the time within it.
     */
    public static WeDate getDateFromMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return new WeDate(calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.YEAR));
    }

    /** Start of the day (00:00 local time) in milliseconds. */
    public long getTimeInMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // All three fields must be non-null, because unboxing a null Integer throws
        // NullPointerException. clear() above zeroes the hours, minutes, seconds and milliseconds
        // so the result is the start of the day. Calendar is lenient by default, so an
        // out-of-range day rolls into the next month instead of failing.
        calendar.set(year, month, date);
        return calendar.getTimeInMillis();
    }

    public Integer getDate() {
        return date;
    }

    public Integer getMonth() {
        return month;
    }

    public Integer getYear() {
        return year;
    }

    public void setDate(Integer date) {
        this.date = date;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public void setYear(Integer year) {
        this.year = year;
    }
}
