/*
 * Shows a sales lead report for a date range: a two-step dialog picks the start date and then the
 * end date, after which a background task loads per-village reports from ReportManager and the
 * fragment fills four summed totals and a list. The task reads startDate, endDate and employee,
 * but this class assigns the dates only on the cancel path and never assigns employee, so whoever
 * opens the dialog must have set them before the end date is confirmed. salesLeads is shared: the
 * task writes it, updateTotals hands it to the adapter, and the adapter reads it for every row.
 */
package app.ui.screens;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.webentitites.WeDate;
import com.torrarex.swal.tm.webentitites.WeSalesLeadReport;

import app.belrara.ReportManager;
import app.ui.screens.DatePickerHelper.DateRangeListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@EFragment
public class SalesLeadReportFragment extends Fragment
{
    @ViewById
    public ListView salesLeadList;

    @ViewById
    public TextView totalCountText;

    @ViewById
    public TextView purchasedCountText;

    @ViewById
    public TextView notPurchasedCountText;

    @ViewById
    public TextView notAttendedCountText;

    @ViewById
    public TextView fromDateText;

    @ViewById
    public TextView toDateText;

    public boolean resumed;

    public DialogController progressHelper;

    public Activity activity;
    public ReportManager reportService;

    public WeDate startDate;
    public WeDate endDate;
    public SalesLeadAdapter salesLeadAdapter;
    public Dialog dialog;
    public boolean selectingStartDate;
    public DatePicker datePicker;
    public Employee employee;
    public ArrayList<WeSalesLeadReport> salesLeads;

    /**
     * Builds the helpers once per fragment instance; the activity is cast to FragmentActivity, so
     * the host must be one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        progressHelper = new DialogController((FragmentActivity)activity);
        reportService = new ReportManager();
        salesLeadAdapter = new SalesLeadAdapter();
    }

    /**
     * Mirrors onResume, so the three flags are true only while the fragment is between onResume
     * and onPause.
     */
    @Override
    public void onPause()
    {
        resumed = false;
        progressHelper.dialogShowing = false;
        UpCoreSystem.logoutPending = false;
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        resumed = true;
        progressHelper.dialogShowing = true;
        UpCoreSystem.logoutPending = true;
    }

    /**
     * Starts in start-date mode with the picker set to startWeDate. The first press of the confirm
     * button reports the start date and switches to end-date mode; the second press reports the
     * end date, closes the dialog and starts LoadSalesLeadTask. startWeDate and endWeDate are also
     * the values that cancel restores.
     */
    public void showDateRangeDialog(
        final DateRangeListener startDateListener,
        final DateRangeListener endDateListener,
        final WeDate startWeDate, final WeDate endWeDate)
    {
        selectingStartDate = true;
        dialog = new Dialog(activity);
        final Calendar cal = Calendar.getInstance();
        // Months are zero-based here, as in Calendar and DatePicker, so months[getMonth()] relies
        // on values from 0 to 11.
        cal.set(startWeDate.getYear(), startWeDate.getMonth(), startWeDate.getDate());
        final String[] weekDays = new String[]{"Sun", "Mon", "Tue", "Wed", "Thurs", "Fri", "Sat"};
        final String[] months = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sept", "Oct", "Nov", "Dec"};
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_multiple_datepicker);
        dialog.setCanceledOnTouchOutside(false);
        datePicker = (DatePicker)dialog.findViewById(R.id.date_picker_dialog);
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        final TextView closeBtn = (TextView)dialog.findViewById(R.id.confirm_dialog);
        final TextView year = (TextView)dialog.findViewById(R.id.date_year_dialog);
        final TextView date = (TextView)dialog.findViewById(R.id.date_date_dialog);
        final TextView week = (TextView)dialog.findViewById(R.id.day_of_week);
        final TextView month = (TextView)dialog.findViewById(R.id.date_month_dialog);
        DatePicker.OnDateChangedListener listener = new DatePicker.OnDateChangedListener()
        {
            @Override
            public void onDateChanged(DatePicker view, int selectedYear, int selectedMonth, int selectedDayOfMonth)
            {
                // cal follows the picker so that the weekday shown tracks each change.
                cal.set(selectedYear, selectedMonth, selectedDayOfMonth);
                year.setText("" + selectedYear);
                month.setText(months[selectedMonth]);
                date.setText("" + selectedDayOfMonth);
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
                // weekDays; a Monday gives 2 - 1 = 1, which is "Mon".
                week.setText(weekDays[cal.get(Calendar.DAY_OF_WEEK) - 1]);
            }
        };
        datePicker.init(startWeDate.getYear(), startWeDate.getMonth(), startWeDate.getDate(), listener);
        year.setText("" + startWeDate.getYear());
        month.setText(months[startWeDate.getMonth()]);
        date.setText("" + startWeDate.getDate());
        week.setText(weekDays[cal.get(Calendar.DAY_OF_WEEK) - 1]);
        final TextView selectStartDateText = (TextView)dialog.findViewById(R.id.select_start_date_text);
        TextView cancel = (TextView)dialog.findViewById(R.id.cancel_dialog);

        closeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // selectingStartDate is set back to true each time the dialog is built, so every
                // dialog begins with the start date.
                if(selectingStartDate)
                {
                    startDateListener.onDateSelected(
                        datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth());
                    cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    // From here the picker cannot go before the chosen start, so the end date
                    // cannot precede it.
                    datePicker.setMinDate(cal.getTimeInMillis());
                    closeBtn.setText("Confirm");
                    selectingStartDate = false;
                    // The label adds 1 to the zero-based month, so picker month 2 and day 5 show
                    // as "5/3/" followed by the year.
                    selectStartDateText.setText("Start Date: " + datePicker.getDayOfMonth() + "/" + (datePicker.getMonth() + 1) + "/" + datePicker.getYear());
                }
                else
                {
                    endDateListener.onDateSelected(
                        datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth());
                    dialog.dismiss();
                    // The task reads startDate and endDate, so they must already hold the chosen
                    // range when this runs.
                    new LoadSalesLeadTask().execute();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Cancel discards the picks: both labels and both fields go back to the passed-in
                // dates, written year/month/day with a one-based month, and no load runs, even if
                // the start date was already confirmed.
                fromDateText.setText(startWeDate.getYear() + "/" + (startWeDate.getMonth() + 1) + "/" + startWeDate.getDate());
                toDateText.setText(endWeDate.getYear() + "/" + (endWeDate.getMonth() + 1) + "/" + endWeDate.getDate());
                startDate = startWeDate;
                endDate = endWeDate;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sums the four counts over all reports, so totals of 5 and 3 display "8"; an empty list shows
     * "-" in each box instead of 0. salesLeads must not be null, which onPostExecute ensures
     * before calling this, and the method must run on the UI thread because it sets views.
     */
    public final void updateTotals()
    {
        if(!salesLeads.isEmpty())
        {
            int totalCount = 0;
            int purchasedCount = 0;
            int notPurchasedCount = 0;
            int notAttendedCount = 0;

            for(WeSalesLeadReport report : salesLeads)
            {
                totalCount += report.getTotalCount();
                purchasedCount += report.getPurchasedCount();
                notPurchasedCount += report.getNotPurchasedCount();
                notAttendedCount += report.getNotAttendedCount();
            }

            totalCountText.setText(String.valueOf(totalCount));
            purchasedCountText.setText(String.valueOf(purchasedCount));
            notPurchasedCountText.setText(String.valueOf(notPurchasedCount));
            notAttendedCountText.setText(String.valueOf(notAttendedCount));
        }
        else
        {
            totalCountText.setText("-");
            purchasedCountText.setText("-");
            notPurchasedCountText.setText("-");
            notAttendedCountText.setText("-");
        }

        // The adapter holds this same list object; if salesLeads is reassigned later, the adapter
        // does not see the new list until this method runs again.
        salesLeadAdapter.salesLeads = salesLeads;
    }

    /**
     * Shows progress dialog 3 before the load and dismisses it afterwards, on both the null and
     * non-null paths.
     */
    public class LoadSalesLeadTask extends AsyncTask<Void, Void, Boolean>
    {

        @Override
        public Boolean doInBackground(Void... params)
        {
            // Runs off the UI thread and writes salesLeads directly; the returned Boolean is left
            // null, and onPostExecute checks salesLeads instead.
            salesLeads = reportService.loadSalesLeadReports(
                employee.getResourceId(), startDate.getTimeInMillis(),
                endDate.getTimeInMillis());
            return null;
        }

        @Override
        public void onPostExecute(Boolean hasLeads)
        {
            super.onPostExecute(hasLeads);

            if(salesLeads != null)
            {
                updateTotals();
                salesLeadAdapter.notifyDataSetChanged();
            }
            else
            {
                // A null load is turned into an empty list, so updateTotals shows "-" and the
                // adapter's getCount returns 0 instead of failing on null.
                salesLeads = new ArrayList<>();
                updateTotals();
                salesLeadAdapter.notifyDataSetChanged();
            }

            progressHelper.dismissDialog(3);

        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            progressHelper.showDialog(3);
        }
    }

    /**
     * Caches a row's views so that a recycled row skips the findViewById lookups.
     */
    public class SalesLeadViewHolder
    {
        public TextView villageNameText;
        public TextView totalCountText;
        public TextView purchasedCountText;
        public TextView notPurchasedCountText;
        public TextView notAttendedCountText;
        public TextView purchasedLabel;
        public TextView notPurchasedLabel;
    }

    /**
     * Rows come from salesLeads by position, and that list stays null until updateTotals assigns
     * it.
     */
    public class SalesLeadAdapter extends BaseAdapter
    {

        public List<WeSalesLeadReport> salesLeads;

        @Override
        public int getCount()
        {
            return salesLeads.size();
        }

        @Override
        public Object getItem(int location)
        {
            return salesLeads.get(location);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * New rows inflate element_saleslead and store their holder as the view tag; recycled rows
         * read the holder back. Every call resets all the texts, including the two labels, so a
         * reused row never shows the previous item's values.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            SalesLeadViewHolder vh;

            if(convertView == null)
            {
                vh = new SalesLeadViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.element_saleslead, null);
                vh.villageNameText = (TextView)convertView.findViewById(R.id.list_col_1);
                vh.totalCountText = (TextView)convertView.findViewById(R.id.list_col_2);
                vh.purchasedCountText = (TextView)convertView.findViewById(R.id.list_col_3);
                vh.notPurchasedCountText = (TextView)convertView.findViewById(R.id.list_col_4);
                vh.notAttendedCountText = (TextView)convertView.findViewById(R.id.list_col_5);
                vh.purchasedLabel = (TextView)convertView.findViewById(R.id.label_list_col_3);
                vh.notPurchasedLabel = (TextView)convertView.findViewById(R.id.label_list_col_4);
                convertView.setTag(vh);
            }
            else
            { //reuse the holder stored on the view
                vh = (SalesLeadViewHolder)convertView.getTag();
            }

            {
                vh.purchasedLabel.setText(R.string.purchased);
                vh.notPurchasedLabel.setText(R.string.not_purchased);
                vh.notAttendedCountText.setText(salesLeads.get(position).getNotAttendedCount() + "");
                vh.villageNameText.setText(salesLeads.get(position)
                    .getVillageName());
                vh.totalCountText.setText(salesLeads.get(position)
                    .getTotalCount() + "");
                vh.notPurchasedCountText.setText(salesLeads.get(position)
                    .getNotPurchasedCount() + "");
                vh.purchasedCountText.setText(salesLeads.get(position)
                    .getPurchasedCount() + "");
                return convertView;
            }
        }
    }
}
