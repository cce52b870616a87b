/*
 * Handles a pick in the from-month dialog of LiquidationReportActivity. It dismisses the dialog,
 * stores the month index in fromMonth, moves the activity's shared calendar to that month while
 * keeping the day where it fits, and shows the month's English name in fromMonthField.
 */
package app.liquidation;

import android.content.DialogInterface;

import java.util.Calendar;
import java.util.Locale;

public class FromMonthPickListener implements DialogInterface.OnClickListener {

    public final LiquidationReportActivity activity;

    public FromMonthPickListener(LiquidationReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        int currMonth = activity.monthNames.indexOf(activity.monthNames.get(which));
        activity.fromMonth = currMonth;
        int currDay = activity.calendar.get(Calendar.DAY_OF_MONTH);
        // Setting day 1 before the month stops a lenient rollover, e.g. 31 March moved to February
        // would land in early March. The old day is then clamped to the new month's length, so 31
        // becomes 28 or 29.
        activity.calendar.set(Calendar.DAY_OF_MONTH, 1);
        activity.calendar.set(Calendar.MONTH, currMonth);
        activity.calendar.set(Calendar.DAY_OF_MONTH,
                Math.min(currDay, activity.calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));

        activity.fromMonthField.setText(
                activity.calendar.getDisplayName(
                        Calendar.MONTH, Calendar.LONG, Locale.ENGLISH));

    }
}
