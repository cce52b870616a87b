package app.ui.screens;

import android.view.View;

public class ReportClickListener implements View.OnClickListener {

    public final SalesLeadReportFragment owner;
    public final ReportFragment.DateRangeListener listener;
    public final ReportFragment.DateRangeListener listener2;

    public ReportClickListener(SalesLeadReportFragment owner, ReportFragment.DateRangeListener listener, ReportFragment.DateRangeListener listener2) {
        this.owner = owner;

        this.listener = listener;
        this.listener2 = listener2;
    }

    @Override
    public void onClick(View v) {
        owner.showDateRangeDialog(listener, listener2, owner.startDate, owner.endDate);
    }
}
