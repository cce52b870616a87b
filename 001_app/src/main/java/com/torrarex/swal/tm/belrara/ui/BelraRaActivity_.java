/*
 * Beat plan screen built on BelraRaTabActivity. Each setContentView override, including the one
 * onCreate triggers, runs initViews, which binds the drawer, flipper, toolbar and tab views and
 * builds two BelraRaFragment pages: previous month at pager index 0 and current month at index 1.
 * Menu handling then acts on the fragment that matches the inherited currentTab, either switching
 * it into edit mode or, after a network check and an unsaved-changes check, setting dataChanged
 * and running that fragment's validateBelraRa. Fields such as editMode, dataChanged,
 * currentFragment and previousFragment are inherited and written here.
 */
package com.torrarex.swal.tm.belrara.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.util.AppUtils;
import app.belrara.fragment.BelraRaFragment;
import app.belrara.fragment.BelraRaTabActivity;
import app.belrara.fragment.PageChangeListener;
import app.belrara.fragment.WhiteTabColorizer;
import app.dao.EmployeeDao;
import app.imaging.ImagePicker;
import app.report2.DateUtils;
import app.report2.ViewUtils;
import app.model.BaseModel;
import app.crash.Logger2;
import app.network.RequestManager;
import app.common.ToastHelper;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.customui.RoundedImageView;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.imagehandler.InvalidPathException;
import com.torrarex.swal.tm.ui.custom.SlidingTabLayout;

public final class BelraRaActivity_ extends BelraRaTabActivity {

	/**
	 * Created while the activity is constructed, so it binds to the looper of that thread, which
	 * for an activity is the main thread.
	 */
	public Handler mainHandler = new Handler();

	// Runs the parent implementation on the main thread; runtime failures are ignored
	@Override
	public void dismissDialogFragment(final int id) {
		// Posting defers the dismissal to a later turn of the main looper, so the call returns
		// before the dialog is actually dismissed.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					BelraRaActivity_.super.dismissDialogFragment(id);
				} catch (RuntimeException e) {
				}
			}

		});
	}

	public final void initViews() {
		viewFlipper = (ViewFlipper) findViewById(R.id.drawer);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ListView belraRaList = (ListView) findViewById(R.id.lst_beat_plan);
		View viewById = findViewById(R.id.hpmt_item_beat_plan_creation_selected);
		scrollView = (ScrollView) findViewById(R.id.left_drawer);
		viewPager = (ViewPager) findViewById(R.id.view_pager_beat_plan);
		tabLayout = (SlidingTabLayout) findViewById(R.id.silding_tabs);
		editButton = (Button) findViewById(R.id.hpmt_btn_beat_plan_creation);
		RoundedImageView iv = (RoundedImageView) findViewById(R.id.img_user_photo);
		View v = findViewById(R.id.img_user_photo);
		if (v != null) {
			// resultHandler is assigned further down in initViews, so it is already set by the
			// time a click is delivered.
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						BaseModel employee = new EmployeeDao(UpDatabase.getInsatnce()).getCurrentEmployee();
						resultHandler.startCapture(employee.getId());
					} catch (InvalidPathException e) {
						Logger2.log(Log.ERROR, TAG, "Photo capture failed: " + e.getMessage());
						ToastHelper.getInstance().show("Unable to capture photo");
					}

				}
			});
		}

		// Reassigns viewFlipper, so the flipper with id viewflipper is the one that receives the
		// options layout below.
		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		this.toolbar = (Toolbar) findViewById(R.id.toolbar);

		Button btnFieldForce = (Button) findViewById(R.id.btn_field_force);
		String role = UpCoreSystem.getEmployee().getRole();
		LayoutInflater inflater;

		// The options layout is inflated with no parent and appended to the flipper, and
		// setDisplayedChild(0) then shows whichever child is first.
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View conatiner = inflater.inflate(R.layout.include_options, null);
		scrollView = (ScrollView) conatiner;

		viewFlipper.addView(conatiner);

		viewFlipper.setDisplayedChild(0);

		View fieldForceManagementMenu = viewFlipper.findViewById(R.id.lnr_fo_management_sub_menu);
		// The field-force submenu is shown expanded, which matches the minus collapse icon set on
		// btnSecondHome below.
		fieldForceManagementMenu.setVisibility(View.VISIBLE);

		Button btnSecondHome = (Button) viewFlipper.findViewById(R.id.btn_secondhome);

		currentTabContainer = (LinearLayout) this.findViewById(R.id.ll_hide_for_hpmt);
		previousTabContainer = (LinearLayout) this.findViewById(R.id.ll_home);

		// For the HPMT role both tab containers are hidden.
		if (role.equals("HPMT")) {
			currentTabContainer.setVisibility(View.GONE);
			previousTabContainer.setVisibility(View.GONE);
		}
		btnSecondHome.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fo_management, 0,
				R.drawable.ic_minus_collapse, 0);

		// editButton now points to the beat plan entry in the submenu, replacing the earlier
		// binding; marking it selected highlights the current screen.
		editButton = (Button) viewFlipper.findViewById(R.id.btn_sub_menu_beat_plan_creation);
		editButton.setSelected(true);

		setTitle(R.string.title_activity_beat_plan);

		titleText = "  Beat Plan Creation";
		setSupportActionBar(this.toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// scrollView ends up bound to left_drawer_hpmt, replacing the inflated options container
		// assigned above.
		scrollView = (ScrollView) findViewById(R.id.left_drawer_hpmt);
		resultHandler = new ImagePicker(this);
		// titleText replaces the resource title set above.
		setTitle(titleText);
		// Locked closed, so the drawer cannot be swiped open on this screen.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		String TITLES[] = { "PREVIOUS MONTH", "CURRENT MONTH" };

		currentFragment = new BelraRaFragment();
		previousFragment = new BelraRaFragment();

		String currentFortnight = DateUtils.getPeriodCodeEarly();
		String nextFortNight = DateUtils.getPeriodCodeLate();

		long currentDateTimeMillis = DateUtils.getCurrentMonthStartMillis();

		int currentMonth = DateUtils.getMonthFromMillis(currentDateTimeMillis);
		int currentYear = DateUtils.getYearFromMillis(currentDateTimeMillis);

		// nextDateTimeMillis, nextMonth and nextYear come from the previous month's start and are
		// fed to previousFragment.
		long nextDateTimeMillis = DateUtils.getPreviousMonthStartMillis();

		int nextMonth = DateUtils.getMonthFromMillis(nextDateTimeMillis);
		int nextYear = DateUtils.getYearFromMillis(nextDateTimeMillis);

		currentFragment.title = currentFortnight;

		previousFragment.title = nextFortNight;

		currentFragment.loadPeriod(currentMonth, currentYear);
		previousFragment.loadPeriod(nextMonth, nextYear);

		Logger2.log(Log.INFO, TAG, "Current Month:" + currentMonth);
		Logger2.log(Log.INFO, TAG, "Current Year:" + currentYear);
		Logger2.log(Log.INFO, TAG, "Next Month:" + nextMonth);
		Logger2.log(Log.INFO, TAG, "Next Year:" + nextYear);
		Logger2.log(Log.INFO, TAG, "Current FortNight:" + currentFortnight);
		Logger2.log(Log.INFO, TAG, "Next FortNight:" + nextFortNight);

		// Array order fixes the tab indices: 0 is previousFragment under PREVIOUS MONTH and 1 is
		// currentFragment under CURRENT MONTH. The currentTab cases in onOptionsItemSelected rely
		// on this order.
		Fragment[] F = { previousFragment, currentFragment };

		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), F, TITLES);

		viewPager.setAdapter(adapter);
		tabLayout.setDistributeEvenly(true);
		tabLayout.setCustomTabColorizer(new WhiteTabColorizer(this));
		tabLayout.setViewPager(viewPager);
		// The screen opens on the current month tab.
		viewPager.setCurrentItem(1);
		tabLayout.setOnPageChangeListener(new PageChangeListener(this));
		// Rebuilds the options menu so onCreateOptionsMenu runs again.
		invalidateOptionsMenu();
		if (UpCoreSystem.enabled) {
			AppUtils.trackScreenView("Beat Plan", "TM");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first so the delegate is ready before the overridden setContentView
		// calls initViews.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beat_plan);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_create_beat_plan, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only when getSdkVersion reports below 5 does a first, unrepeated back press call
		// onBackPressed; super.onKeyDown still receives the event afterwards.
		if (AppUtils.getSdkVersion() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem opt) {

		// The parent class gets the first chance at every item, and anything it consumes is not
		// handled here.
		if (super.onOptionsItemSelected(opt)) {
			return true;
		}

		// Edit mode applies only to the fragment matching currentTab; any other value still
		// returns true with only editMode set.
		if (opt.getItemId() == R.id.action_edit_mode) {
			editMode = true;
			switch (currentTab) {
			case 1:
				refreshEditMode();
				currentFragment.fillEmptyFields(currentFragment.listView);
				currentFragment.host.editMode = true;
				ViewUtils.setEnabledRecursive(currentFragment.listView, true);

				break;
			case 0:
				refreshEditMode();
				previousFragment.fillEmptyFields(previousFragment.listView);
				previousFragment.host.editMode = true;
				ViewUtils.setEnabledRecursive(previousFragment.listView, true);
				break;
			default:
				break;
			}
			return true;
		} else if (opt.getItemId() == R.id.action_save) {
			// When offline, both save and done show a toast and return true so the item counts as
			// handled.
			if (!RequestManager.getInstance().isNetworkAvailable()) {
				Toast.makeText(this, getString(R.string.toast_no_internet_connection), Toast.LENGTH_SHORT).show();
				return true;
			}
			// Draft save passes true and sets dataChanged. The done path below passes false and
			// clears it. Both run the same validateBelraRa.
			if (hasUnsavedBelraRa(true)) {
				// dataChanged is set before validation, so any code reading it during
				// validateBelraRa sees true.
				dataChanged = true;
				switch (currentTab) {

				case 1:
					currentFragment.validateBelraRa();
					invalidateOptionsMenu();
					break;
				case 0:
					previousFragment.validateBelraRa();
					invalidateOptionsMenu();
					break;
				default:
					break;
				}
			} else {
				ToastHelper.getInstance().show("Please make changes in beat plan to save as draft");

			}
			return true;
		} else if (opt.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		} else if (opt.getItemId() == R.id.action_on_cancel) {
			onBackPressed();
			return true;
		} else if (opt.getItemId() == R.id.action_on_done) {
			if (!RequestManager.getInstance().isNetworkAvailable()) {
				Toast.makeText(this, getString(R.string.toast_no_internet_connection), Toast.LENGTH_SHORT).show();
				return true;
			}
			if (hasUnsavedBelraRa(false)) {
				// dataChanged is cleared before validation, so any code reading it during
				// validateBelraRa sees false.
				dataChanged = false;
				switch (currentTab) {

				case 1:
					currentFragment.validateBelraRa();
					invalidateOptionsMenu();
					break;
				case 0:
					previousFragment.validateBelraRa();
					invalidateOptionsMenu();
					break;
				default:
					break;
				}
			} else {
				ToastHelper.getInstance().show("Please make changes in beat plan to sync with server");

			}
			return true;
		}
		// Items not matched here return false so the system can go on handling them.
		return false;
	}

	/**
	 * Every setContentView variant runs initViews after the layout is set, so each call binds the
	 * views again and builds new fragments and a new adapter.
	 */
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initViews();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflates through the AppCompat delegate directly instead of through super.
		getDelegate().setContentView(layoutResID);
		initViews();
	}

	@Override
	public void setContentView(View view, android.view.ViewGroup.LayoutParams lp) {
		getDelegate().setContentView(view, lp);
		initViews();
	}

}
