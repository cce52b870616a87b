package app.ui.screens;

import com.torrarex.swal.tm.webentitites.WeDate;

/**
 * The end-date half of the resolution report's range picker (DatePickedListener sets the start).
 */
public class EndDatePickedListener implements DatePickerHelper.DateRangeListener {
    public final DatePickerHelper picker;

    public EndDatePickedListener(DatePickerHelper picker) {
        this.picker = picker;
    }

    @Override
    public void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
        picker.endDate = new WeDate(monthOfYear, dayOfMonth, year);
        picker.endDateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
    }
}
