/*
 * Date-range listener that stores a picked day as the picker's start date and shows it in the
 * picker's start-date text field.
 */
package app.ui.screens;

import com.torrarex.swal.tm.webentitites.WeDate;

public class DatePickedListener implements DatePickerHelper.DateRangeListener {
    public final DatePickerHelper picker;

    public DatePickedListener(DatePickerHelper picker) {
        this.picker = picker;
    }

    @Override
    public void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
        picker.startDate = new WeDate(monthOfYear, dayOfMonth, year);
        // The month arrives zero-based and is stored that way in WeDate; one is added only for
        // display, so month 0, day 5 shows as 5/1/year.
        picker.startDateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
    }
}
