/*
 * Copies the date chosen in a DatePickerDialog into the start or end calendar of the sales order
 * fragment reached through the holder. It then shows that date, formatted, in the matching text
 * field.
 */
package app.sales.dialog;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Date;

import app.listeners.Token;
import app.salesorder.create.SalesOrderFragment;

public class DateConfirmListener implements DialogInterface.OnClickListener {
    public final DatePickerDialog dialog;
    public final DialogHolder holder;

    public DateConfirmListener(DialogHolder holder, DatePickerDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The picker's month is zero-based like Calendar's, so the three values go to Calendar.set
        // unchanged. The stored dialog supplies the picker, and the dialog parameter is not used.
        DatePicker picker = this.dialog.getDatePicker();
        Token view = holder.service;
        int day = picker.getDayOfMonth();
        int month = picker.getMonth();
        int year = picker.getYear();
        SalesOrderFragment fragment = (SalesOrderFragment) view;
        int target = fragment.datePickerTarget;
        // 1 = start date, 2 = end date
        if (target == 1) {
            fragment.fromCalendar.set(year, month, day);
            Date time = fragment.fromCalendar.getTime();
            fragment.startDateText.setText(SalesOrderFragment.DATE_FORMAT.format(time));
        } else if (target == 2) {
            fragment.toCalendar.set(year, month, day);
            Date time = fragment.toCalendar.getTime();
            fragment.endDateText.setText(SalesOrderFragment.DATE_FORMAT.format(time));
        }
    }
}
