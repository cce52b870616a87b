/*
 * Shows a month calendar grid with each day's logged-in percentage for a territory picked from an
 * expandable drawer list. onCreate sets the month and year, either restored from saved state or
 * taken from today, and registers "geo_list" as the one required load. populateGeographies either
 * builds the drawer lists and starts CalendarLoadTask, or shows progress dialog 1 and observes the
 * geo list. When the list's last batch arrives, markGeoLoaded re-runs populateGeographies on the
 * UI thread. Tapping a child row starts LoginReportLoadTask, which writes percentages into the
 * shared dayCells or shows error dialog "2"; dialog fragments are tagged with their numeric id as
 * a string.
 */
package app.home.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.legacy.app.ActionBarDrawerToggle;


import app.crash.Logger2;
import app.dialog.MessageDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.main.SalesforceApplication;
import app.model.BaseModel;
import app.model.ModelList;
import app.network.RequestManager;
import app.network2.AuthJsonArrayRequest;
import app.report2.ViewUtils;
import app.util.AppUtils;
import observer.ModelObserver;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.res.AnimationRes;
import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.salesforce.core.NsfGeoList;
import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.ho.ui.HomeScreenTabActivity;
import com.torrarex.swal.tm.webentitites.WeLoginReport;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.Gson;

@EActivity
public class FaLoginReportActivity extends Activity implements ModelObserver,
		ExpandableListView.OnGroupExpandListener {
	public static final String TAG = FaLoginReportActivity.class
			.getSimpleName();
	/**
	 * Loading counts as finished when this list's size equals requiredGeoLoads' size; only the
	 * sizes are compared, not the contents.
	 */
	public List<String> completedGeoLoads;
	public List<String> requiredGeoLoads;
	/**
	 * If this dialog is non-null and showing, it is dismissed when a territory row is tapped.
	 */
	public AlertDialog territoryDialog = null;
	@ViewById
	public ExpandableListView territoryList;
	
	@ViewById
	public EditText territoryField;
	
	@ViewById
	public TextSwitcher monthSwitcher;
	@AnimationRes
	public Animation fadeIn;
	@AnimationRes
	public Animation fadeOut;
	@AnimationRes
	public Animation slideUp;
	@AnimationRes
	public Animation slideDown;
	@ViewById
	public GridView calendarGrid;
	
	@ViewById
	public DrawerLayout drawerLayout;
	
	@ViewById
	public LinearLayout contentLayout;
	@ViewById
	public RelativeLayout overlayLayout;

	public CharSequence activityTitle;
	public CharSequence drawerTitle;
	public ActionBarDrawerToggle drawerToggle;
	
	/**
	 * Stays null until a child row is tapped; LoginReportLoadTask sends no request while it is
	 * null.
	 */
	public NsfGeo selectedTerritory;
	
	/**
	 * Children of the employee's first geography; they are used only to reach their own children
	 * and are not shown.
	 */
	public List<NsfGeo> regionGeographies;
	/**
	 * Children of every region, merged into one list and sorted by name; these are the group rows
	 * of the drawer list.
	 */
	public List<NsfGeo> groupGeographies;
	/**
	 * Index-aligned with groupGeographies: entry i holds the name-sorted children of group i, and
	 * these are the rows under that group.
	 */
	public List<List<NsfGeo>> childGeographyGroups;
	public GeoExpandableAdapter geoAdapter;
	public GeoNameComparator geoComparator;
	/**
	 * Reports parsed by the last successful LoginReportLoadTask; onPostExecute reads them to fill
	 * the day cells.
	 */
	public WeLoginReport[] loginReports;
	public CalendarAdapter calendarAdapter;
	public Calendar selectedCalendar;
	/**
	 * Zero-based, as java.util.Calendar counts months; it is sent to the server as selectedMonth +
	 * 1.
	 */
	public int selectedMonth;
	public int selectedYear;
	/**
	 * Backing list for the calendar grid: CalendarAdapter reads from it and fills it, and
	 * LoginReportLoadTask writes percentages into its cells.
	 */
	public DayCellList dayCells;
	public static int pageIndex = 0;
	public static int pageSize = 10;
	public Context appContext;

	/**
	 * DISABLED marks padding days from the months before and after, which are drawn invisible;
	 * ENABLED marks days of the shown month; SELECTED marks the day equal to today's day number.
	 */
	public enum DayState {
		ENABLED, DISABLED, SELECTED;
	}

	public static void showLoading(FaLoginReportActivity activity, int dialogId) {
		activity.showProgressDialog(dialogId);
	}

	/**
	 * Synchronized on the activity together with populateGeographies, so adding a flag and
	 * comparing the sizes cannot interleave with the other method's check. Only the call that
	 * makes the sizes equal schedules the UI work. If the same flag is added again later,
	 * completed becomes larger and the sizes no longer match.
	 */
	public final synchronized void markGeoLoaded(String geoFlag) {
		completedGeoLoads.add(geoFlag);
		if (completedGeoLoads.size() == requiredGeoLoads.size())
			runOnUiThread(new Runnable() {
				public void run() {
					dismissDialogFragment(1);
					populateGeographies();
				}
			});
	}

	/**
	 * INVISIBLE hides both layouts but keeps their space in the layout, so the screen does not
	 * reflow.
	 */
	public final void setContentVisible(boolean visible) {
		if (visible) {
			contentLayout.setVisibility(View.VISIBLE);
			overlayLayout.setVisibility(View.VISIBLE);
		} else {
			contentLayout.setVisibility(View.INVISIBLE);
			overlayLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Looks up the fragment by the id's string tag and does nothing when no such fragment is
	 * showing.
	 */
	@UiThread
	public void dismissDialogFragment(int dialogId) {
		Fragment f = getFragmentManager().findFragmentByTag(
				Integer.toString(dialogId));
		if (f != null) {
			((DialogFragment) f).dismiss();
		}
	}

	/**
	 * Runs the full setup only when every required load has completed; otherwise it shows the
	 * progress dialog and starts observing. The group and child lists are appended to and never
	 * cleared, so the full branch expects to run once per activity instance. drawerToggle is
	 * assigned only here.
	 */
	public final synchronized void populateGeographies() {
		if (requiredGeoLoads.size() == completedGeoLoads.size()) {
			activityTitle = getTitle();
			drawerTitle = activityTitle;
			ViewUtils.setupDrawer(this, drawerLayout);
			drawerToggle = new NavigationDrawerToggle(this, this, drawerLayout,
					R.drawable.ic_drawer,R.string.drawer_open,
					R.string.drawer_close);
			drawerLayout.setDrawerListener((NavigationDrawerToggle)drawerToggle);
			geoComparator = new GeoNameComparator();
			// The first geography on the employee's list is the root, and its children become the
			// regions.
			NsfGeo root = (NsfGeo) UpCoreSystem.getEmployee()
					.getGeographyList().get(0);
			NsfGeoList geoList = SalesforceApplication.getGeoList();
			regionGeographies = geoList.getChildGeographies(root.getId());
			for (NsfGeo nsfGeo : regionGeographies) {
				List<NsfGeo> tempList = geoList.getChildGeographies(nsfGeo
						.getId());
				groupGeographies.addAll(tempList);
			}
			// Groups are sorted before the child lists are built, so that childGeographyGroups
			// index i matches groupGeographies index i.
			Collections.sort(groupGeographies, geoComparator);
			for (NsfGeo nsfGeo : groupGeographies) {
				List<NsfGeo> tempList = geoList.getChildGeographies(nsfGeo
						.getId());
				Collections.sort(tempList, geoComparator);
				childGeographyGroups.add(tempList);
			}

			geoAdapter = new GeoExpandableAdapter();
			territoryList.setAdapter(geoAdapter);
		    
			// The list must exist before CalendarLoadTask runs, because the CalendarAdapter
			// constructor adds the cells to it.
			dayCells = new DayCellList();
			// making the initial call using async task
			new CalendarLoadTask().execute();
			AppUtils.trackScreenView("FA Login Report", "HO");
		} else {
			// making the geography list load
			showProgressDialog(1);
			// Of the load flags, only "geo_list" has a loader here; attaching registers this
			// activity as an observer of the geo list.
			for (String geoFlag : requiredGeoLoads) {
				if (geoFlag.equals("geo_list")) {
					SalesforceApplication.getGeoList().attach(this);
				}
			}
		}
	}

	/**
	 * Only id 1 shows anything, a non-cancelable "Loading ..." dialog; any other id is ignored.
	 * The tag is the id's string, so dismissDialogFragment(1) can find it.
	 */
	public final void showProgressDialog(int id) {
		FragmentManager fragmentManager = getFragmentManager();
		if (id == 1) {
			ProgressDialogFragment progFrag = ProgressDialogFragment
					.newInstanceWithCancel("Loading ...", false);
			progFrag.show(fragmentManager, Integer.toString(id));
			progFrag.setCancelable(false);
		}
	}

	@Override
	public void initFromAttach(Class classOfEntities, Object... entities) {
		ModelList batchList;
		if (classOfEntities == NsfGeoList.class) {
			batchList = (NsfGeoList) entities[0];
			if (batchList.isLastBatch()) {
				markGeoLoaded("geo_list");
				batchList.detach(this);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_activity_fa_login_report);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		appContext = this;
		Logger2.installCrashHandler(this, HomeScreenTabActivity.class);

		selectedCalendar = Calendar.getInstance();
		if (savedInstanceState != null) {
			selectedYear = savedInstanceState
					.getInt("selectedYear");
			selectedMonth = savedInstanceState
					.getInt("selectedMonth");
			selectedCalendar.set(Calendar.MONTH, selectedMonth);
			selectedCalendar.set(Calendar.YEAR, selectedYear);
		} else {
			selectedYear = selectedCalendar.get(Calendar.YEAR);
			selectedMonth = selectedCalendar.get(Calendar.MONTH);
		}

		requiredGeoLoads = new ArrayList<String>();
		completedGeoLoads = new ArrayList<String>();
		// One required flag, so markGeoLoaded completes the load on the first "geo_list" mark.
		requiredGeoLoads.add("geo_list");

		regionGeographies = new ArrayList<NsfGeo>();
		groupGeographies = new ArrayList<NsfGeo>();
		childGeographyGroups = new ArrayList<List<NsfGeo>>();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (drawerToggle.onOptionsItemSelected(menuItem)) {
			return true;
		}
		if (menuItem.getItemId() == android.R.id.home) {
			FaLoginReportActivity.this.onBackPressed();
		}
		return false;
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The toggle is null until the geographies are set up, so syncing is skipped before that.
		if (drawerToggle != null) {
			drawerToggle.syncState();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("selectedMonth", selectedMonth);
		outState.putInt("selectedYear", selectedYear);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void updateModelAdded(Class classOfContainer,
			Class classOfEntities, BaseModel entity) {
	}

	@Override
	public void updateModelRemoved(Class classOfContainer,
			Class classOfEntities, BaseModel entity) {
	}

	@Override
	public void updateBatchLoaded(Class classOfContainer,
			Class classOfEntities, List entities,
			boolean isLastBatch) {
		if (isLastBatch) {
			if (classOfContainer == NsfGeoList.class) {
				markGeoLoaded("geo_list");
				ViewUtils.detachInBackground(this,
						SalesforceApplication.getGeoList());
			}
		}
	}

	/**
	 * Orders geographies by name, ignoring case; it casts both arguments to NsfGeo, so it must
	 * only sort NsfGeo lists.
	 */
	public class GeoNameComparator implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {
			NsfGeo geo1 = (NsfGeo) object1;
			NsfGeo geo2 = (NsfGeo) object2;
			return geo1.getGeographyName().compareToIgnoreCase(
					geo2.getGeographyName());
		}
	}

	/**
	 * Groups come from groupGeographies, and each group's children come from childGeographyGroups
	 * at the same index.
	 */
	public class GeoExpandableAdapter extends BaseExpandableListAdapter {

		public List<NsfGeo> currentChildren;
		public LayoutInflater inflater = (LayoutInflater) FaLoginReportActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childGeographyGroups.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			// Overwritten on every child bind, so it holds only the last bound group's children.
			currentChildren = childGeographyGroups.get(groupPosition);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.zm_select_rm, null);
			}

			TextView item = (TextView) convertView
					.findViewById(R.id.txt_territory);
			item.setText(currentChildren.get(childPosition).getGeographyName());
			// A new listener is set on each bind, capturing this row's positions; child rows are
			// not selectable, so taps reach the list only through this listener.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if (territoryDialog != null && territoryDialog.isShowing()) {
						territoryDialog.dismiss();
				    }
					// The child is looked up again by position at tap time, not taken from
					// currentChildren, which may by then point at another group.
					NsfGeo selectedChild = childGeographyGroups.get(groupPosition).get(childPosition);
					selectedTerritory = selectedChild;
					if(selectedChild != null){
						territoryField.setText(selectedChild.getGeographyName());
					}else{
						territoryField.setText(R.string.Select_RM_TM);
					}
					// Each tap starts a new report load for the chosen territory and the shown
					// month.
					new LoginReportLoadTask().execute();
				}
			});
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childGeographyGroups.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupGeographies.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupGeographies.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			CheckedTextView item;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.zm_select_rm_header,
						null);
			}
			item = (CheckedTextView) convertView;
			item.setText(groupGeographies.get(groupPosition).getGeographyName());
			// setHeight and setPadding take raw pixels, not density-independent units.
			item.setHeight(60);
			item.setPadding(15, 0, 0, 0);
			// The checked state follows expansion, so the header's check drawable can show whether
			// the group is open.
			item.setChecked(isExpanded);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}

	@Override
	public void onGroupExpand(int groupPosition) {
	}

	public static class DayCellList extends ArrayList<DayCell> {
		public static final long serialVersionUID = 1L;

		/**
		 * A linear scan matching day, month and year. Month and year are needed because padding
		 * cells reuse day numbers: a previous-month padding cell numbered 30 must not match day 30
		 * of the shown month. Returns null when no cell matches.
		 */
		public static DayCell findDayCell(DayCellList dayCells, int dayNumber,
				int month, int year) {
			for (int i = 0; i < dayCells.size(); i++) {
				DayCell dayCell = dayCells.get(i);
				if (dayCell.dayNumber == dayNumber && dayCell.month == month
						&& dayCell.year == year)
					return dayCell;
			}
			return null;
		}
	}

	public static class DayCell {
		public int dayNumber;
		public DayState state;
		public int month;
		public int year;
		/**
		 * Zero means no data, and the grid shows an empty label for it.
		 */
		public float loggedInPercent;

		public DayCell(int number, DayState state, int month, int year) {
			this.dayNumber = number;
			this.state = state;
			this.month = month;
			this.year = year;
		}
	}

	/**
	 * Holds no cell list of its own; every count, item and view reads the activity's dayCells.
	 */
	public class CalendarAdapter extends BaseAdapter {
		public final Context context;
		public int daysInMonth;
		public int today;

		public CalendarAdapter(Context context, int month, int year) {
			this.context = context;
			// The day of month of selectedCalendar; buildCells marks the cell with this number in
			// whatever month it builds.
			today = getActivity().selectedCalendar.get(Calendar.DATE);
			buildCells(month, year);
		}

		// rebuilds the cells for the given month and refreshes the grid
		public void showMonth(int year, int month) {
			// Cells are cleared before rebuilding, because buildCells appends and its week padding
			// depends on the list size. Note the (year, month) argument order here against
			// buildCells(month, year).
			getActivity().dayCells.clear();
			today = getActivity().selectedCalendar.get(Calendar.DATE);
			buildCells(month, year);
			notifyDataSetChanged();
		}

		private FaLoginReportActivity getActivity() {
			return FaLoginReportActivity.this;
		}

		@Override
		public int getCount() {
			return getActivity().dayCells.size();
		}

		@Override
		public Object getItem(int position) {
			return getActivity().dayCells.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View dayView = convertView;
			CalendarViewHolder holder;
			if (convertView == null) {
				holder = new CalendarViewHolder();
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				dayView = inflater.inflate(
						R.layout.grd_element_fa_lr_calendar_grid, null);
				holder.dayContainer = (RelativeLayout) dayView
						.findViewById(R.id.rlt_content);
				holder.dayLabel = (TextView) dayView.findViewById(R.id.txt_date);
				holder.countLabel = (TextView) dayView
						.findViewById(R.id.txt_fa_logged_in_count);

				dayView.setTag(holder);
			} else {
				holder = (CalendarViewHolder) convertView.getTag();
			}
			// Recycled views are reused through the holder, so every field must be set again below
			// for the new cell.
			DayCell dayCell = getActivity().dayCells.get(position);
			holder.dayLabel.setText(Integer.toString(dayCell.dayNumber));
			DayState state = dayCell.state;

			// Reset first: a recycled view may have been made INVISIBLE by an earlier DISABLED
			// cell.
			holder.dayContainer.setVisibility(View.VISIBLE);
			// setting the label appearance based on the state of the cell

			switch (state) {
			case DISABLED: {
				// setting the visibility of the layout to invisible
				holder.dayContainer.setVisibility(View.INVISIBLE);
				holder.dayLabel.setSelected(false);
				holder.dayLabel.setPadding(0, (int) getActivity()
						.getResources().getDimension(R.dimen._8dp),(int) getActivity()
						.getResources().getDimension(R.dimen._8dp), 0);
				holder.dayLabel.setTextColor(getActivity().getResources().getColor(
						R.color.gray_777777));
				break;
			}
			case ENABLED: {
				holder.dayLabel.setSelected(false);
				holder.dayLabel.setPadding(0, (int) getActivity()
						.getResources().getDimension(R.dimen._8dp),(int) getActivity()
						.getResources().getDimension(R.dimen._8dp), 0);
				holder.dayLabel.setTextColor(getActivity().getResources().getColor(
						R.color.gray_777777));
				break;
			}
			// Last case of the switch, so the missing break falls out of the switch without
			// reaching another case.
			case SELECTED: {
				holder.dayLabel.setSelected(true);
				holder.dayLabel.setPadding(0, 0, 0, 0);
				holder.dayLabel.setTextColor(getActivity().getResources().getColor(
						android.R.color.white));
			}
			}

			// The cast truncates, so a percentage such as 0.5 becomes 0 and shows a blank label,
			// just like a day with no data.
			if ((int) dayCell.loggedInPercent == 0) {
				holder.countLabel.setText("");
			} else {
				// At most two fraction digits in the default locale's format; for example, 87.456
				// shows as "87.46%".
				NumberFormat numberFormat = DecimalFormat.getInstance();
				numberFormat.setMaximumFractionDigits(2);
				holder.countLabel.setText(numberFormat
						.format(dayCell.loggedInPercent) + "%");
			}
			return dayView;
		}

		public class CalendarViewHolder {
			public RelativeLayout dayContainer;
			public TextView dayLabel;
			public TextView countLabel;
		}

		/**
		 * Appends one month's cells to dayCells, which must be empty beforehand. It adds leading
		 * previous-month days, then each day of the month, then following-month days until the
		 * count is a multiple of 7.
		 */
		public final void buildCells(int month, int year) {
			// Days cells
			DayState dayState = DayState.DISABLED;
			GregorianCalendar gregorianCalendar = new GregorianCalendar(year,
					month, 1);
			GregorianCalendar lastMonthCalendar = new GregorianCalendar();
			lastMonthCalendar.setTimeInMillis(gregorianCalendar
					.getTimeInMillis());
			lastMonthCalendar.add(Calendar.MONTH, -1);
			GregorianCalendar nextMonthCalendar = new GregorianCalendar();
			nextMonthCalendar.setTimeInMillis(gregorianCalendar
					.getTimeInMillis());
			nextMonthCalendar.add(Calendar.MONTH, 1);
			int lastMonth = lastMonthCalendar.get(Calendar.MONTH);
			int daysInLasMonth = lastMonthCalendar
					.getActualMaximum(Calendar.DATE);
			int lastYear = lastMonthCalendar.get(Calendar.YEAR);
			int nextMonth = nextMonthCalendar.get(Calendar.MONTH);
			int nextMonthYear = nextMonthCalendar.get(Calendar.YEAR);
			this.daysInMonth = gregorianCalendar
					.getActualMaximum(Calendar.DATE);
			// DAY_OF_WEEK counts Sunday as 1, so this value is how many days the 1st falls after
			// Sunday. For a month starting on Wednesday (4), it gives 3 padding cells.
			int daysOfTheWeek = gregorianCalendar.get(Calendar.DAY_OF_WEEK) - 1;
			DayCell dayCell;
			// trailing days of the previous month before the first weekday
			for (int i = 0; i < daysOfTheWeek; i++) {
				// With 3 padding cells and a 31-day previous month, this yields 31 - 3 + 1 + i =
				// 29, 30, 31 for i = 0, 1, 2.
				dayCell = new DayCell(daysInLasMonth - daysOfTheWeek + 1 + i,
						dayState, lastMonth, lastYear);
				getActivity().dayCells.add(dayCell);

			}
			int day;
			DayState state;
			for (int i = 1; i <= this.daysInMonth; i++) {
				day = i;
				if (day == today) {
					state = DayState.SELECTED;
					dayCell = new DayCell(i, state, month, year);
				} else {
					state = DayState.ENABLED;
					dayCell = new DayCell(i, state, month, year);
				}
				getActivity().dayCells.add(dayCell);
			}
			// leading days of the next month that complete the last week
			for (int i = 0; i < getActivity().dayCells.size() % 7; i++) {
				dayCell = new DayCell(i + 1, dayState, nextMonth,
						nextMonthYear);
				getActivity().dayCells.add(dayCell);
			}
		}

	}

	/**
	 * Builds the calendar adapter, which fills dayCells, in the background, then attaches it to
	 * the grid and sets the month label on the UI thread. Progress dialog 1 covers the work.
	 */
	public class CalendarLoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(1);
		}

		@Override
		public Void doInBackground(Void... voids) {
			calendarAdapter = new CalendarAdapter(appContext, selectedMonth,
					selectedYear);
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			dismissDialogFragment(1);
			calendarGrid.setAdapter(calendarAdapter);
			// The label uses the zero-based month for the name lookup together with the four-digit
			// year.
			monthSwitcher.setText(AppUtils.getMonthName(selectedMonth)
					+ " " + selectedYear);
		}
	}

	/**
	 * Fetches the selected territory's login percentages for the selected month. doInBackground
	 * returns whether usable data arrived, and the error fields carry the dialog text when it did
	 * not.
	 */
	public class LoginReportLoadTask extends AsyncTask<Void, Void, Boolean> {

		public String errorTitle = "";
		public String errorMessage = "";

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Default title, replaced below for the no-territory and no-data cases; errorMessage
			// stays "" unless a branch sets it.
			errorTitle=getResources().getString(R.string.error);
			showLoading(FaLoginReportActivity.this, 1);
		}

		@Override
		public Boolean doInBackground(Void... voids) {
			boolean isSuccessful = false;
			try {
				Gson jsonMapper = new Gson();
				RequestFuture<JSONArray> future = RequestFuture.newFuture();
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				// No request is made without a territory; returning false makes onPostExecute show
				// the "No TM Selected" dialog.
				if(selectedTerritory==null){
					errorTitle="No TM Selected";
					errorMessage="You have not selected any TM, please select a TM for viewing the Login Report";
					return false;
				}else{
					// The territory is identified by its resource id, not its geography id.
					params.put("territoryId",
							 Long.toString(selectedTerritory.getResourceId()));
					
				}
				// Converts to one-based months: January, Calendar month 0, is sent as "1".
				params.put("month",
						Integer.toString(selectedMonth+1));
				params.put("year",Integer.toString(selectedYear));

				String url = "https://mobility.vendor.example/AppServWeb/api/AppWebService"
						+ File.separator + "logged-in-FA"
						+ RequestManager.buildQuery(params);

				Logger2.debug(TAG, "URL : " + url);
				AuthJsonArrayRequest request = new AuthJsonArrayRequest(url,
						future, future);
				RequestManager.getInstance().addToRequestQueue(request);

				// Blocks this background thread for up to 30 seconds. The future acts as both
				// success and error listener, so request failures arrive as ExecutionException.
				JSONArray response = future.get(30, TimeUnit.SECONDS);
				Logger2.log(4, TAG, "response : " + response);
				// Gson maps the JSON array to reports; an empty array gives length 0 and is
				// treated as "No Report Available".
				loginReports = jsonMapper.fromJson(response.toString(),WeLoginReport[].class);
				if(loginReports==null || loginReports.length==0){
					//no data
					isSuccessful = false;
					errorTitle="No Report Available";
					errorMessage="The selected territory has no login report for this month";
				}else{
					isSuccessful = true;
				}
			} catch (InterruptedException e) {
				Logger2.error(TAG, e);
				errorMessage="No internet connection available";
				
			} catch (ExecutionException e) {
				Logger2.error(TAG, e);
				// Assumes the failure cause is a VolleyError; a NoConnectionError and a response
				// carrying a body are told apart below.
				VolleyError error = (VolleyError) e.getCause();
				if (error != null && error instanceof NoConnectionError) {
					errorMessage="No internet connection";
				} else if (error != null
						&& error.networkResponse != null) {
					try {
						String responseStr = new String(error
								.networkResponse.data, "UTF-8");
						try {
							JSONObject object = new JSONObject(responseStr);
							WeError errorEntity = new Gson().fromJson(object.toString(),
									WeError.class);
							// An error code of 401 exits the app; any other code shows the
							// server's humanized message. A body that is not JSON is only logged,
							// and the message stays as it was.
							if (errorEntity.getErrorCode() == 401) {
								UpCoreSystem.exitApp(UpCoreSystem.appContext);
							} else {
								errorMessage=errorEntity.getHumanizedMessage();
							}
						} catch (JSONException ex) {
							Logger2.error(TAG, ex);
						}
					} catch (UnsupportedEncodingException u) {
						Logger2.error(TAG, u);
					}
				}
			} catch (TimeoutException e) {
				Logger2.error(TAG, e);
				errorMessage="Network connection time out occured";
				
			} catch (Exception e) {
				Logger2.error(TAG, e);
			}
			return Boolean.valueOf(isSuccessful);
		}

		@Override
		public void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissDialogFragment(1);
			setContentVisible(result.booleanValue());
			if (result.booleanValue()) {
				WeLoginReport weLoginReport;
				DayCell dayCell;
				// Clears every cell first, so percentages from an earlier territory do not remain
				// on days this report leaves out.
				for (DayCell cell : dayCells) {
					cell.loggedInPercent = 0;
				}
				for (int i = 0; i < loginReports.length; i++) {
					weLoginReport = loginReports[i];
					// Reports are matched to cells of the selected month and year, so padding
					// cells from the months before and after are never filled.
					dayCell = DayCellList.findDayCell(dayCells,
							weLoginReport.getDay(), selectedMonth,selectedYear);
					dayCell.loggedInPercent = weLoginReport
							.getPercentLoggedIn();
				}
				calendarAdapter.notifyDataSetChanged();
			} else {
				MessageDialogFragment messageDialog = MessageDialogFragment
						.newInstance(errorTitle, errorMessage);
				Bundle arguments;
				// Reuses the bundle newInstance may have set, so its title and message are kept
				// when the button name is added.
				if (messageDialog.getArguments() == null) {
					arguments = new Bundle();
				} else {
					arguments = messageDialog.getArguments();
				}
				arguments.putString("btn_name", "OK");
				messageDialog.setArguments(arguments);
				messageDialog.setCancelable(false);
				messageDialog.positiveListener = new ErrorDialogDismissListener(
						FaLoginReportActivity.this);
				// Shown under tag "2", which ErrorDialogDismissListener dismisses when OK is
				// pressed.
				messageDialog.show(getFragmentManager(), Integer.toString(2));
			}
		}
	}
}
