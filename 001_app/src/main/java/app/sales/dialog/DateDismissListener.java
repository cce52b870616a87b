/*
 * Runs when the date dialog closes. It re-enables the text field and icon of the date being
 * edited, then sets the fragment's target to -1, so a later confirm writes nowhere until a new
 * target is set.
 */
package app.sales.dialog;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import app.salesorder.create.SalesOrderFragment;

public class DateDismissListener implements DialogInterface.OnDismissListener {
    public final DatePickerDialog dialog;
    public final DialogHolder holder;

    public DateDismissListener(DialogHolder holder, DatePickerDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        SalesOrderFragment fragment = (SalesOrderFragment) holder.service;
        int target = fragment.datePickerTarget;
        if (target == 1) {
            fragment.startDateText.setEnabled(Boolean.TRUE);
            fragment.startDateIcon.setEnabled(Boolean.TRUE);
        } else if (target == 2) {
            fragment.endDateText.setEnabled(Boolean.TRUE);
            fragment.endDateIcon.setEnabled(Boolean.TRUE);
        }
        fragment.datePickerTarget = -1;
        this.dialog.dismiss();
    }
}
