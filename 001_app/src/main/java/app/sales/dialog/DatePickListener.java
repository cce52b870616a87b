/*
 * Receives the date-set callback of a DatePickerDialog and ignores it; the holder passed in is not
 * kept.
 */
package app.sales.dialog;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

public class DatePickListener implements DatePickerDialog.OnDateSetListener {

    public DatePickListener(DialogHolder holder) {
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }
}
