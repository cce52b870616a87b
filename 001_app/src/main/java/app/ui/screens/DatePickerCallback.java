package app.ui.screens;

import com.torrarex.swal.tm.webentitites.WeDate;

/**
 * The end-date half of the sales-lead report's range picker (SalesLeadStartDateListener sets the start).
 */
public class DatePickerCallback implements DatePickerHelper.DateRangeListener {
	public final SalesLeadReportFragment host;

	public DatePickerCallback(SalesLeadReportFragment host) {
		this.host = host;
	}

	@Override
	public void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
		host.endDate = new WeDate(monthOfYear, dayOfMonth, year);
		host.toDateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
	}
}
