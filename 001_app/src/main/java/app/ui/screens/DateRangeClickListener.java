/*
 * Click handler that opens the fragment's date range dialog with the two given picker listeners,
 * seeding it with the fragment's start and end dates as they are when the click happens.
 */
package app.ui.screens;

import android.view.View;

public class DateRangeClickListener implements View.OnClickListener {

	public final SalesLeadReportFragment filter;
	public final DatePickerHelper.DateRangeListener fromPicker, toPicker; 
	
	public DateRangeClickListener(SalesLeadReportFragment filter,
			DatePickerHelper.DateRangeListener fromPicker, DatePickerHelper.DateRangeListener toPicker) {
		super();
		this.filter = filter;
		this.fromPicker = fromPicker;
		this.toPicker = toPicker;
	}

	@Override
	public void onClick(View v) {
		filter.showDateRangeDialog(fromPicker, toPicker, 
				filter.startDate, filter.endDate);
	}

}
