/*
 * Handles a pick in the to-month dialog. It dismisses the dialog, stores the month index in
 * toMonth, moves the shared calendar to day 1 of that month and shows the month's English name in
 * toMonthField.
 */
package app.liquidation;

import android.content.DialogInterface;

import java.util.Calendar;
import java.util.Locale;

public class ToMonthPickListener implements DialogInterface.OnClickListener {

    public final LiquidationReportActivity activity;

    public ToMonthPickListener(LiquidationReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        int currMonth = activity.monthNames.indexOf(activity.monthNames.get(which));

        activity.toMonth = currMonth;
        // Setting day 1 first keeps the month change from rolling over, e.g. 31 May moved to June
        // would become 1 July; unlike the from-month pick, the day stays at 1.
        activity.calendar.set(Calendar.DAY_OF_MONTH, 1);
        activity.calendar.set(Calendar.MONTH, currMonth);

        activity.toMonthField.setText(
                activity.calendar.getDisplayName(
                        Calendar.MONTH, Calendar.LONG, Locale.ENGLISH));
    }
}
