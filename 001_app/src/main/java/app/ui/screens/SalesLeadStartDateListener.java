/*
 * Stores the picked start date on the report fragment and shows it in the from-date field as
 * day/month/year.
 */
package app.ui.screens;

import com.torrarex.swal.tm.webentitites.WeDate;

public class SalesLeadStartDateListener implements DatePickerHelper.DateRangeListener {
	public final SalesLeadReportFragment host;

	public SalesLeadStartDateListener(SalesLeadReportFragment host) {
		this.host = host;
	}

	@Override
	public void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
		host.startDate = new WeDate(monthOfYear, dayOfMonth, year);
		// monthOfYear is zero-based, so one is added for display only; a month value of 0 shows as
		// 1, while WeDate receives the raw value.
		host.fromDateText.setText(dayOfMonth + "/" + (monthOfYear+1) + "/" + year);
	}
}
