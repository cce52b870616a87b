/*
 * Binds the sales lead report screen to its views and data once the fragment's view exists.
 * onCreateView keeps the root view so findView can look ids up in it. onViewCreated then wires the
 * count texts and the list, and reads the employee and sales lead reports from the hosting
 * PerformanceDashboardActivity. It sets a default date range of the current month, writes it into
 * the two date texts, and gives both texts click listeners that share one pair of date callbacks.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.text.StringUtils;
import app.report2.DateUtils;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.webentitites.WeDate;

import java.util.ArrayList;

public final class SalesLeadReportFragment_ extends SalesLeadReportFragment
{
  public View rootView;

  /**
   * Returns null until onCreateView has stored rootView, so a lookup made earlier yields null
   * rather than throwing.
   */
  public View findView(int id)
  {
    if (this.rootView == null)
      return null;
    return this.rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The superclass view is used when there is one, and the layout is inflated only when it
    // returns null; attachToRoot is false because the container attaches the returned view itself.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null)
      this.rootView = inflater.inflate(R.layout.fragment_saleslead_report, container, false);
    return this.rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // These lookups depend on rootView from onCreateView; an id absent from the layout leaves its
    // field null.
    this.notAttendedCountText = ((TextView)findView(R.id.txt_totalPending));
    this.fromDateText = ((TextView)findView(R.id.start_date));
    this.notPurchasedCountText = ((TextView)findView(R.id.txt_totalNotPurchased));
    this.toDateText = ((TextView)findView(R.id.end_date));
    this.purchasedCountText = ((TextView)findView(R.id.txt_totalPurchased));
    this.salesLeadList = ((ListView)findView(R.id.lst_resolution));
    this.totalCountText = ((TextView)findView(R.id.txt_totalCases));
    final SalesLeadStartDateListener startDateListener = new SalesLeadStartDateListener(this);
    final DatePickerCallback endDateListener = new DatePickerCallback(this);
    // The cast throws ClassCastException if the fragment is hosted by any other activity type.
    PerformanceDashboardActivity dashboard = (PerformanceDashboardActivity)this.activity;
    this.employee = dashboard.employee;
    this.salesLeads = ((ArrayList)dashboard.salesLeadReports);
    // With no reports, totals are not computed and the list gets no adapter.
    if (this.salesLeads != null)
    {
      updateTotals();
      this.salesLeadList.setAdapter(this.salesLeadAdapter);
    }
    this.startDate = WeDate.getDateFromMillis(DateUtils.getCurrentMonthStartMillis());
    this.endDate = WeDate.getDateFromMillis(DateUtils.getCurrentMonthEndMillis());
    TextView fromDateView = this.fromDateText;
    StringBuilder startDateBuilder = new StringBuilder();
    StringUtils.appendDateParts(this.startDate, startDateBuilder, "/");
    // One is added to the month before appending, so a stored month of 0 is shown as 1.
    StringBuilder startDateWithMonth = startDateBuilder.append(1 + this.startDate.getMonth().intValue()).append("/");
    StringUtils.setDateText(this.startDate, startDateWithMonth, fromDateView);
    TextView toDateView = this.toDateText;
    StringBuilder endDateBuilder = new StringBuilder();
    StringUtils.appendDateParts(this.endDate, endDateBuilder, "/");
    StringBuilder endDateWithMonth = endDateBuilder.append(1 + this.endDate.getMonth().intValue()).append("/");
    StringUtils.setDateText(this.endDate, endDateWithMonth, toDateView);
    // Both date texts receive the same start and end callbacks, so either text leads to the same
    // date handlers.
    this.fromDateText.setOnClickListener(new DateRangeClickListener(this, startDateListener, endDateListener));
    this.toDateText.setOnClickListener(new ReportClickListener(this, startDateListener, endDateListener));
  }
}
