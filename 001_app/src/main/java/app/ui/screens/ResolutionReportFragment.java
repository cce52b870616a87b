/*
 * Shows resolution report counts and a result list for an employee between a start and an end
 * date, using fields inherited from DatePickerHelper. onCreateView keeps the parent's view when it
 * returns one and otherwise inflates the fragment layout. onViewCreated then binds the views,
 * takes the employee and reports from the host PerformanceDashboardActivity, sets both dates to
 * the current month, and attaches click listeners built from the two date listeners.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.report2.DateUtils;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.webentitites.WeDate;

import java.util.ArrayList;

public final class ResolutionReportFragment extends DatePickerHelper
{
    public View rootView;

	/**
	 * Returns null until onCreateView has stored the root view.
	 */
	public View findView(final int id)
	{
        return this.rootView == null ? null : this.rootView.findViewById(id);
	}

    @Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState)
	{
		this.rootView = super.onCreateView(inflater, container, savedInstanceState);
		if(this.rootView == null)
			this.rootView = inflater.inflate(R.layout.fragment_resolution_report, container, false);
		return this.rootView;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		this.startDateText = ((TextView) this.findView(R.id.start_date));
		this.endDateText = ((TextView) this.findView(R.id.end_date));
		this.resultList = ((ListView) this.findView(R.id.lst_resolution));
		this.totalCountText = ((TextView) this.findView(R.id.txt_total));
		this.attendCountText = ((TextView) this.findView(R.id.txt_attended));
		this.notAttendedCountText = ((TextView) this.findView(R.id.txt_not_attended));

		final DatePickedListener startDateListener = new DatePickedListener(this);
		final EndDatePickedListener endDateListener = new EndDatePickedListener(this);

		// The host activity must be a PerformanceDashboardActivity, or these casts throw
		// ClassCastException.
		this.employee = ((PerformanceDashboardActivity) this.activity).employee;
		this.reports = (ArrayList) ((PerformanceDashboardActivity) this.activity).resolutionReports;

		// Totals and the adapter are set only when the host already has reports.
		if(this.reports != null)
		{
			this.updateTotals();
            this.resultList.setAdapter(this.adapter);
		}

		startDate = WeDate.getDateFromMillis(DateUtils.getCurrentMonthStartMillis());
		endDate = WeDate.getDateFromMillis(DateUtils.getCurrentMonthEndMillis());

		// the date texts are built with "/" as separator
		final StringBuilder startText = new StringBuilder();
		startText.append(startDate.getDate()).append("/");
		// getMonth is zero-based here, hence the +1: a month starting on March 1 shows as "1/3/"
		// followed by the year.
		this.startDateText.setText(startText.append(startDate.getMonth() + 1).append("/").append(startDate.getYear()).toString());
		final StringBuilder endText = new StringBuilder();
		endText.append(endDate.getDate()).append("/");
		this.endDateText.setText(endText.append(endDate.getMonth() + 1).append("/").append(endDate.getYear()).toString());

		this.startDateText.setOnClickListener(new SortClickListener(this, startDateListener, endDateListener));
		this.endDateText.setOnClickListener(new SwapClickListener(this, startDateListener, endDateListener));
	}
}
