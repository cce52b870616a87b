/*
 * Shows a two-step date-range dialog, loads resolution reports for the chosen range in the
 * background, and lists them with summed totals. showDatePicker runs the dialog: its confirm
 * button first reports the start date, then the end date, and then starts LoadReportsTask. The
 * task fills the shared reports field through reportService, using the employee, startDate and
 * endDate fields, which must be set before it runs. updateTotals then writes the sums and hands
 * the same list to ReportAdapter, which renders one row per report. onCreate must run before
 * showDatePicker, because it sets activity, progressController, reportService and adapter.
 */
package app.ui.screens;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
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
import com.torrarex.swal.tm.webentitites.WeResolutionReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.belrara.ReportManager;

@EFragment
public class DatePickerHelper extends Fragment {

	public ReportManager reportService;
	/**
	 * Starts as null and is replaced by LoadReportsTask; updateTotals gives ReportAdapter this
	 * same list, so both always see one list.
	 */
	public ArrayList<WeResolutionReport> reports;
	public DialogController progressController;
	public Activity activity;
	public Employee employee;
	public WeDate startDate;
	public WeDate endDate;
	@ViewById
	public TextView startDateText;
	@ViewById
	public TextView endDateText;

	@ViewById
	public TextView totalCountText;
	@ViewById
	public TextView attendCountText;
	@ViewById
	public TextView notAttendedCountText;

	@ViewById
	public ListView resultList;
	public ReportAdapter adapter;
	public Dialog dialog;
	public boolean resumed;
	/**
	 * True while the dialog's confirm button still picks the start date; every showDatePicker call
	 * resets it to true.
	 */
	public boolean selectingStartDate;
	public DatePicker datePicker;

	/**
	 * Sums the three counts over all reports into the summary texts, or shows "-" in each when the
	 * list is empty, then points the adapter at the list. reports must not be null here, which is
	 * why onPostExecute swaps a null result for an empty list first. Example: two reports with
	 * totals 3 and 5 show "8". Callers still need notifyDataSetChanged afterwards.
	 */
	public final void updateTotals() {
		int total = 0;
		int attend = 0;
		int notAttended = 0;
		if (!reports.isEmpty()) {

			for (WeResolutionReport r : reports) {
				total += r.getTotalCount();
				attend += r.getAttendCount();
				notAttended += r.getNotAttendedCount();
			}
			totalCountText.setText(total + "");
			attendCountText.setText(attend + "");
			notAttendedCountText.setText(notAttended + "");

		} else {
			totalCountText.setText("-");
			attendCountText.setText("-");
			notAttendedCountText.setText("-");
		}
		adapter.reports = reports;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();

		// The hosting activity has to be a FragmentActivity, or this cast throws.
		progressController = new DialogController((FragmentActivity) activity);
		reportService = new ReportManager();
		adapter = new ReportAdapter();


	}


	@Override
	public void onPause() {

		// UpCoreSystem.logoutPending is static, so clearing it here and setting it in onResume
		// affects every screen that reads it.
		resumed = false;
		progressController.dialogShowing = false;
		UpCoreSystem.logoutPending = false;

		super.onPause();
	}

	public void onResume() {

		super.onResume();
		resumed = true;

		progressController.dialogShowing = true;
		UpCoreSystem.logoutPending = true;
	}

	public interface DateRangeListener {
		void onDateSelected(int year, int month, int day);
	}

	public void showDatePicker(final DateRangeListener startListener, final DateRangeListener endListener,
			WeDate startDate, final WeDate endDate) {
		selectingStartDate = true;
		dialog = new Dialog(activity);

		final Calendar calendar = Calendar.getInstance();
		// The month is a zero-based index, matching Calendar and the MONTH array; the d/m/y texts
		// add 1 only for display. set keeps the current time of day from getInstance.
		calendar.set(startDate.getYear(), startDate.getMonth(), startDate.getDate());

		final String[] week = {"Sun", "Mon", "Tue", "Wed", "Thurs", "Fri", "Sat"};
		final String[] MONTH = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sept", "Oct", "Nov", "Dec"};

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_multiple_datepicker);
		dialog.setCanceledOnTouchOutside(false);


		datePicker = dialog.findViewById(R.id.date_picker_dialog);
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		final TextView cancelDialog = dialog.findViewById(R.id.confirm_dialog);
		final TextView date_year_dialog = dialog.findViewById(R.id.date_year_dialog);
		final TextView date_date_dialog = dialog.findViewById(R.id.date_date_dialog);
		final TextView date_of_weekday = dialog.findViewById(R.id.day_of_week);
		final TextView date_month_dialog = dialog.findViewById(R.id.date_month_dialog);


		DatePicker.OnDateChangedListener dateListener;

		// The change listener keeps the header texts and the calendar in step with the picker; the
		// same calendar later gives the minimum end date.
		datePicker.init(startDate.getYear(), startDate.getMonth(),
				startDate.getDate(), (dateListener = new DatePicker.OnDateChangedListener() {

			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				calendar.set(year, monthOfYear, dayOfMonth);
				date_year_dialog.setText(year + "");
				date_month_dialog.setText(MONTH[monthOfYear]);
				date_date_dialog.setText(dayOfMonth + "");
				// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
				// week; Sunday gives week[0], "Sun".
				date_of_weekday.setText(week[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
			}
		}));


		date_year_dialog.setText("" + startDate.getYear() + "");
		date_month_dialog.setText(MONTH[startDate.getMonth()]);
		date_date_dialog.setText("" + startDate.getDate());
		// init does not call the listener for its starting date, so the header is filled here once
		// by hand.
		date_of_weekday.setText(week[calendar.get(Calendar.DAY_OF_WEEK) - 1]);


		final TextView startDateView = dialog.findViewById(R.id.select_start_date_text);
		final TextView endDateView = dialog.findViewById(R.id.cancel_dialog);

		// The first confirm picks the start date, the second one the end date and loads the report
		cancelDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Setting the minimum date to the chosen start keeps the end date from falling
				// before it, and the button text changes for the second step. A month index of 2
				// appears as 3 in the "Start Date" text.
				if (selectingStartDate) {
					startListener.onDateSelected(datePicker.getYear(), datePicker.getMonth(),
							datePicker.getDayOfMonth());
					calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
					datePicker.setMinDate(calendar.getTimeInMillis());
					cancelDialog.setText("Confirm");
					selectingStartDate = false;
					startDateView.setText("Start Date: "
							+ datePicker.getDayOfMonth() + "/" + (datePicker.getMonth() + 1) + "/" + datePicker.getYear());
				} else {
					// The load starts only after the end date is reported; the task reads the
					// startDate and endDate fields, not the picker.
					endListener.onDateSelected(datePicker.getYear(), datePicker.getMonth(),
							datePicker.getDayOfMonth());
					dialog.dismiss();
					new LoadReportsTask().execute();
				}
			}
		});
		// Closes without loading. It rewrites the summary texts and the startDate and endDate
		// fields from the dates that were passed to showDatePicker.
		endDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startDateText.setText(startDate.getDate() + "/" + (startDate.getMonth() + 1) + "/" + startDate.getYear());
				endDateText.setText(endDate.getDate() + "/" + (endDate.getMonth() + 1) + "/" + endDate.getYear());
				DatePickerHelper.this.startDate = startDate;
				DatePickerHelper.this.endDate = endDate;
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Reads the list that updateTotals sets, which must be non-null before the ListView calls
	 * getCount.
	 */
	public class ReportAdapter extends BaseAdapter {

		public List<WeResolutionReport> reports;

		@Override
		public int getCount() {
			return reports.size();
		}

		@Override
		public Object getItem(int position) {
			return reports.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ReportRowHolder rowHolder;

			// Inflates the row and caches its views in a holder once; recycled rows get the holder
			// back from the tag.
			if (convertView == null) {
				rowHolder = new ReportRowHolder();

				LayoutInflater inflater = getActivity().getLayoutInflater();
				convertView = inflater.inflate(R.layout.element_resolution, null);
				rowHolder.villageText = convertView.findViewById(R.id.list_col_1);
				rowHolder.totalText = convertView.findViewById(R.id.list_col_2);
				rowHolder.attendText = convertView.findViewById(R.id.list_col_3);
				rowHolder.notAttendedText = convertView.findViewById(R.id.list_col_4);
				rowHolder.col5Text = convertView.findViewById(R.id.list_col_5);
				rowHolder.extraLayout = convertView.findViewById(R.id.ll_extra_for_sales_report);
				convertView.setTag(rowHolder);
			} else {
				rowHolder = (ReportRowHolder) convertView.getTag();
			}

			// The fifth column and the extra layout are hidden on every bind, since this list
			// shows only the village and three counts.
			rowHolder.extraLayout.setVisibility(View.GONE);
			rowHolder.col5Text.setVisibility(View.GONE);
			rowHolder.villageText.setText(reports.get(position).getVillageName());
			rowHolder.totalText.setText(reports.get(position).getTotalCount() + "");
			rowHolder.notAttendedText.setText(reports.get(position).getNotAttendedCount() + "");
			rowHolder.attendText.setText(reports.get(position).getAttendCount() + "");
			return convertView;
		}

	}

	public class ReportRowHolder {
		public TextView villageText;
		public TextView totalText;
		public TextView attendText;
		public TextView notAttendedText;
		public TextView col5Text;
		public LinearLayout extraLayout;
	}

	public class LoadReportsTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown with id 3 here and dismissed with the same id in onPostExecute.
			progressController.showDialog(3);
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			// Runs off the UI thread and writes the shared reports field; the returned value is
			// null, and onPostExecute checks reports instead.
			reports = reportService.loadResolutionReports(
					employee.getResourceId(), startDate.getTimeInMillis(),
					endDate.getTimeInMillis());
			return null;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			// A null load result becomes an empty list, so updateTotals shows "-" and the adapter
			// reports zero rows.
			if (reports != null) {
				updateTotals();
				adapter.notifyDataSetChanged();
			} else {
				reports = new ArrayList<>();
				updateTotals();
				adapter.notifyDataSetChanged();
			}
			progressController.dismissDialog(3);
		}
	}


}
