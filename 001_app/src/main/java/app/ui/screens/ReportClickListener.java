package app.ui.screens;

import android.view.View;

public class ReportClickListener implements View.OnClickListener {

    public final SalesLeadReportFragment owner;
    public final DatePickerHelper.DateRangeListener listener;
    public final DatePickerHelper.DateRangeListener listener2;

    public ReportClickListener(SalesLeadReportFragment owner, DatePickerHelper.DateRangeListener listener, DatePickerHelper.DateRangeListener listener2) {
        this.owner = owner;

        this.listener = listener;
        this.listener2 = listener2;
    }

    @Override
    public void onClick(View v) {
        owner.showDateRangeDialog(listener, listener2, owner.startDate, owner.endDate);
    }
}
