/*
 * Opens the owner fragment's date range dialog on click. It passes the two range listeners given
 * at construction, and reads the owner's startDate and endDate at click time rather than copying
 * them when the listener is built.
 */
package app.ui.screens;

import android.view.View;

public class ReportClickListener implements View.OnClickListener {

    public final SalesLeadReportFragment owner;
    public final DatePickerHelper.DateRangeListener startDateListener;
    public final DatePickerHelper.DateRangeListener endDateListener;

    public ReportClickListener(SalesLeadReportFragment owner, DatePickerHelper.DateRangeListener startDateListener, DatePickerHelper.DateRangeListener endDateListener) {
        this.owner = owner;

        this.startDateListener = startDateListener;
        this.endDateListener = endDateListener;
    }

    @Override
    public void onClick(View v) {
        owner.showDateRangeDialog(startDateListener, endDateListener, owner.startDate, owner.endDate);
    }
}
