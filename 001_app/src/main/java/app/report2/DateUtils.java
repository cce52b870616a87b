/*
 * Computes local-time millisecond boundaries for days and months, reads calendar fields from epoch
 * millis, and converts one date-string format to another. Most range helpers pass a day, a
 * zero-based month and a year to toMillis. toMillis builds the instant at the start of that day
 * or, through setToEndOfDay, at its last millisecond. Every call reads the default time zone and
 * the clock when it runs, so calls share no state.
 */
package app.report2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {
    
    public static long getCurrentMonthStartMillis() {
        Calendar calendar = Calendar.getInstance();
        return toMillis(
                calendar.getActualMinimum(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.YEAR),
                true
        );
    }
    
    /**
     * Uses the actual maximum day of the current month, which is 28 to 31 depending on the month
     * and leap year, at 23:59:59.999.
     */
    public static long getCurrentMonthEndMillis() {
        Calendar calendar = Calendar.getInstance();
        return toMillis(
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.YEAR),
                false
        );
    }

    /**
     * add rolls the year over when needed, so in December (month 11) this gives the first of
     * January of the following year.
     */
    public static long getNextMonthStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, +1);
        return toMillis(
                calendar.getActualMinimum(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.YEAR),
                true
        );
    }
    
    /**
     * The actual maximum is read after the add, so it is the length of the following month. A 31st
     * that does not exist in that month is clamped by add and does not overflow.
     */
    public static long getNextMonthEndMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, +1);
        return toMillis(
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.YEAR),
                false
        );
    }

    public static long getPreviousMonthStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        return toMillis(
                calendar.getActualMinimum(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.YEAR),
                true
        );
    }

    /**
     * Zero-based, as with Calendar.MONTH: 0 is January and 11 is December.
     */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }
    
    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
    
    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        return toMillis(
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.YEAR),
                true
        );
    }
    
    /**
     * Unlike the start-of-day helpers, this keeps today's date in the current Calendar and only
     * raises the time fields to their maxima.
     */
    public static long getTodayEndMillis() {
        Calendar calendar = Calendar.getInstance();
        setToEndOfDay(calendar);
        return calendar.getTimeInMillis();
    }
    
    /**
     * Adding one day also rolls over month and year ends, so the last day of a month gives the 1st
     * of the next one. The time fields are then set to their minima, giving 00:00:00.000.
     */
    public static long getTomorrowStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, +1);
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getActualMinimum(Calendar.MILLISECOND));
        return calendar.getTimeInMillis();
    }
    
    public static long getNowMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }
      
    /**
     * month is zero-based. The Calendar only supplies the minimum day of month; toMillis receives
     * month and year directly.
     */
    public static long getMonthStartMillis(int month, int year) {
    	Calendar calendar = Calendar.getInstance();
    	calendar.set(Calendar.MONTH, month);
    	calendar.set(Calendar.YEAR, year);
    	return toMillis(
    			calendar.getActualMinimum(Calendar.DAY_OF_MONTH),
    			month,
    			year,
    			true
    			);
    }
    
    public static long getMonthEndMillis(int month, int year) {
    	Calendar calendar = Calendar.getInstance();
    	// Start from the first day so a short month does not roll over into the next one
    	calendar.set(Calendar.DAY_OF_MONTH, 1);
    	calendar.set(Calendar.MONTH, month);
    	calendar.set(Calendar.YEAR, year);
    	// Example: if today is the 31st and month is 1 (February), setting the month without the
    	// day reset would roll into March and report 31 days. With the reset, the maximum is 28 or
    	// 29.
    	return toMillis(
    			calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
    			month,
    			year,
    			false
    			);
    }
    
    public static int getMaxDaysInCurrentMonth(){
    	Calendar now = Calendar.getInstance();
    	return now.getActualMaximum(Calendar.DAY_OF_MONTH);
    	
    }
    
    /**
     * millis is read in the default time zone, and the month returned is zero-based.
     */
    public static int getMonthFromMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.MONTH);
    }
    
    public static int getDayOfMonthFromMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Gets the period code as "1" if current date is between 11 and 25
     * else "2".
     * @return Period Code.
     */
    public static String getPeriodCodeEarly() {
        Calendar calendar = Calendar.getInstance();
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        // The range is inclusive: day 11 and day 25 both give "1", while day 10 and day 26 give
        // "2".
        if (date>=11 && date<=25)
            return "1";
        return "2";
    }

    /**
     * Gets the period code as 2 if current date is between 11 and 25
     * else "1".
     * @return Period Code.
     */
    public static String getPeriodCodeLate() {
        Calendar calendar = Calendar.getInstance();
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        // Uses the same inclusive 11 to 25 range as getPeriodCodeEarly with the codes swapped: day
        // 20 gives "2" and day 5 gives "1".
        if (date>=11 && date<=25)
            return "2";
        return "1";
    }
    
    public static int getYearFromMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.YEAR);
    }
    
    public static int getCurrentDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
    
    /**
     * Mutates the given Calendar in place. Hour, minute, second and millisecond go to their maxima
     * (23, 59, 59, 999), and the date fields are left as they are.
     */
    public static void setToEndOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getActualMaximum(Calendar.MILLISECOND));
    }

    /**
     * -1 means the last day of the current month, for example 30 in a 30-day month. Any other
     * value, including 0 or an out-of-range day, is returned unchanged.
     */
    public static int resolveDayOfMonth(int day) {
        if (day == -1) {
            Calendar calendar = Calendar.getInstance();
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        return day;
    }
    
    public static long toMillis(int day, int month, int year, boolean isStart) {
        // A new GregorianCalendar starts at the current time in the default zone. Every time field
        // is overwritten below, so only the zone and the calendar rules carry over.
        Calendar calendar = new GregorianCalendar();
        // month is zero-based. The calendar is lenient by default, so day 0 or day 32 rolls into
        // the adjacent month instead of failing. Example: toMillis(31, 0, Y, false) gives the 31st
        // of January of year Y at 23:59:59.999.
        calendar.set(year, month, day, calendar.getActualMinimum(Calendar.HOUR_OF_DAY), calendar.getActualMinimum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getActualMinimum(Calendar.MILLISECOND));
        if (!isStart) {
            setToEndOfDay(calendar);
        }
        return calendar.getTimeInMillis();
    }

    public static String convertDateFormat(String dateStr) {
        // Both formats use the default locale, so the abbreviated month name in the input must
        // match that locale. A month written as Mar comes out as 03.
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MMM-yyyy");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
        String convertedDate = "";
        try {
            Date date = inputFormat.parse(dateStr);
            convertedDate = outputFormat.format(date);
        } catch (ParseException e) {
            e.getMessage();
        }
        return convertedDate;
    }
}
