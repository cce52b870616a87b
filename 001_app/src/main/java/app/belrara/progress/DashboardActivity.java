/*
 * Hosts a dashboard screen that, on creation, either starts LogoutService and closes the task when
 * the stored "upgrade" preference is "true", or starts a sync and works out the time ranges used
 * for reports. ReportLoadTask reads the current employee and loads activity reports through
 * ReportManager on a background thread. It then builds a one-tab pager showing
 * BelraRaProgressFragment. Dialogs are found by their integer id turned into a fragment tag, so
 * showing and dismissing must use the same id: 3 for progress and 6 for re-sync confirmation. The
 * resumed flag, set in onResume and cleared in onPause, decides whether a dialog is dismissed now
 * or pendingRefresh is set instead.
 */
package app.belrara.progress;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import app.belrara.ReportManager;
import app.crash.Logger2;
import app.dao.EmployeeDao;
import app.dialog.ConfirmDialogFragment;
import app.dialog.MessageDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.imaging.ImagePicker;
import app.model.BaseModel;
import app.network.RequestManager;
import app.db.AppPreferences;
import app.report2.DateUtils;
import app.ui.screens.DialogController;
import app.ui.screens.SyncService;
import app.common.Preferences;
import app.common.ToastHelper;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.service.LogoutService;
import com.torrarex.swal.tm.ui.custom.SlidingTabLayout;
import com.torrarex.swal.tm.webentitites.WeActivityReport;

import java.io.IOException;

@EActivity
public class DashboardActivity extends AppCompatActivity {

	public static final String TAG = DashboardActivity.class.getSimpleName();
	@ViewById	public ViewPager viewPager;
	@ViewById	public SlidingTabLayout tabLayout;
	@ViewById	public DrawerLayout drawerLayout;
	public Toolbar toolbar;
	public TabPagerAdapter tabAdapter; 
	public CharSequence screenTitle;
	public ImagePicker resultHandler;
	/**
	 * True only between onResume and onPause; dismissDialog uses it to avoid fragment transactions
	 * while the activity is paused.
	 */
	public boolean resumed;
	/**
	 * Set when a dismissal is requested while paused; onResume clears it.
	 */
	public boolean pendingRefresh;
	public DialogController dialogController;
	
	public ReportManager reportLoader;
	/**
	 * startMillis and endMillis bound the current month; the two prev fields are filled from
	 * DateUtils' next-month start and end in onCreate.
	 */
	public long startMillis;
	public long endMillis;
	public long prevStartMillis;
	public long prevEndMillis;
	/**
	 * Written on the background thread in ReportLoadTask.doInBackground and read on the UI thread
	 * in onPostExecute.
	 */
	public WeActivityReport activityReport;
	
	/**
	 * Looks up the framework fragment tagged with the id as text (id 6 gives tag "6", as in
	 * showDialogFragment) and dismisses it if present; when paused, nothing is dismissed and only
	 * pendingRefresh is set.
	 */
	public static void dismissDialog(DashboardActivity activity, int msgId) {
		if(activity.resumed) {
			Fragment prev = activity.getFragmentManager().findFragmentByTag(String.valueOf(msgId));
	        if (prev != null) {
	            DialogFragment df = (DialogFragment) prev;
	            df.dismiss();
	        }
		} else {
			activity.pendingRefresh = true;
		}
    }

    /**
     * Passes every result to resultHandler; an IOException while reading the picked image is
     * logged and shown as a toast instead of being thrown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            resultHandler.handleActivityResult(requestCode, resultCode, data);
        } catch (IOException e) {
            Logger2.error(TAG, e);
            ToastHelper.getInstance().show("Unable to load the selected image.");
        }
    }

    /**
     * Id 3 shows a progress dialog and id 6 a re-sync confirmation; any other id shows nothing.
     * Each dialog is tagged with its id so dismissDialog can find it.
     */
    public final void showDialogFragment(int id) {
        FragmentManager fm = getFragmentManager();
        getLayoutInflater().inflate(R.layout.dialog_message, null);

        switch (id) {
            case 3:
                ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.newInstanceWithCancel("Loading ...", false);
                // Not cancelable, so back press or an outside touch cannot remove it; it only
                // closes by dismissal under tag 3.
                progressDialogFragment.setCancelable(false);
                progressDialogFragment.show(fm, String.valueOf(id));
                break;
            case 6:
            	ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment.newInstance("Re-Sync", "Are you sure you want to Re-Sync ?", getLayoutInflater().inflate(R.layout.dialog_confirmation, null));
                confirmDialogFragment.okClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation is closed first; then, if there is no network, only a
                        // toast appears and no sync starts.
                        dismissDialog(DashboardActivity.this, 6);
                        if (!RequestManager.getInstance().isNetworkAvailable()) {
                            ToastHelper.getInstance().show("Check your internet connection");
                        } else {
                            // The progress dialog is shown before resetAndSync so that it covers
                            // the sync, which is passed the current resumed flag.
                            showDialogFragment(3);
                            UpCoreSystem.resetAndSync(resumed, DashboardActivity.this);
                        }
                    }
                };
                confirmDialogFragment.cancelClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog(DashboardActivity.this, 6);
                    }
                };
                confirmDialogFragment.show(fm, String.valueOf(id));
                break;
        }
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // The stored value is cast to String and compared with "true"; the default "false" means
        // no logout when the key is missing.
        String upgrade_value = (String) Preferences.getInstance().get("upgrade", "false");
		Logger2.debug("Upgrade Value: ", upgrade_value);
        if (upgrade_value.equals("true")) {
            // Starts LogoutService as a wakeful service, and finishAffinity closes this activity
            // and the ones below it in the task; the return skips the rest of setup.
            androidx.legacy.content.WakefulBroadcastReceiver.startWakefulService(this, new Intent(this, LogoutService.class));
            finishAffinity();
            return;
        } 

        // Resets this preference to false on every normal start.
        AppPreferences.getInstance().put("handleForClassCastException", Boolean.FALSE);

		// A sync starts on every creation; the differential call menu item starts another one the
		// same way.
		new SyncService(this).startSync();

        dialogController = new DialogController(this);

        screenTitle = "Performance Dashboard";
        reportLoader = new ReportManager();
		startMillis = DateUtils.getCurrentMonthStartMillis();
		endMillis = DateUtils.getCurrentMonthEndMillis();
		prevStartMillis = DateUtils.getNextMonthStartMillis();
		prevEndMillis = DateUtils.getNextMonthEndMillis();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

    @Override
    public void onStop() {
        super.onStop();
        // Closes the progress dialog with id 3 through dialogController whenever the screen leaves
        // view.
        dialogController.dismissDialog(3);
    }
    
	@Override
	public void onResume() {
		super.onResume();
        resumed = true;
        dialogController.dialogShowing = true;
        // UpCoreSystem.logoutPending and dialogController.dialogShowing mirror resumed: true in
        // the foreground and false after onPause.
        UpCoreSystem.logoutPending=true;
        if (pendingRefresh) {
        	pendingRefresh = false;
        }
	}
	
	@Override
	public void onPause() {
		// Flags are cleared before super.onPause so nothing treats the activity as resumed during
		// the pause.
		resumed = false;
        dialogController.dialogShowing = false;
        UpCoreSystem.logoutPending=false;
		super.onPause();
	}
	
	/**
	 * Serves a fixed set of pages. fragments and titles are read at the same position, so titles
	 * must have at least as many entries as fragments, and the page count is fixed at
	 * construction.
	 */
	public class TabPagerAdapter extends FragmentPagerAdapter {
		public int pageCount;
		public androidx.fragment.app.Fragment[] fragments;
		public String[] titles;

		public TabPagerAdapter(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment[] fragments, String[] titles) {
			super(fm);
			this.fragments = fragments;
			pageCount = fragments.length;
			this.titles = titles;
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public androidx.fragment.app.Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	/**
	 * Shows progress dialog 3 on the UI thread, loads reports off it, then builds the tab pager
	 * and dismisses the dialog.
	 */
	public class ReportLoadTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			dialogController.showDialog(3);
		}
		
		@Override
		public Boolean doInBackground(Void... params) {
			EmployeeDao employeeDao = new EmployeeDao(UpDatabase.getInsatnce());
			BaseModel tmEmployee = employeeDao.getCurrentEmployee();
			// Each loadActivityReport call overwrites reportLoader.activityReport, so the field is
			// read right after each call, before the next load replaces it.
			reportLoader.loadActivityReport(tmEmployee.getResourceId(), startMillis, endMillis);
			activityReport = reportLoader.activityReport;
			reportLoader.loadActivityReport(tmEmployee.getResourceId(), prevStartMillis, prevEndMillis);
			WeActivityReport previousReport = reportLoader.activityReport;
			// This third range runs from the current month's start to the end of the range held in
			// prevEndMillis.
			reportLoader.loadActivityReport(tmEmployee.getResourceId(), startMillis, prevEndMillis);
			WeActivityReport completeReport = reportLoader.activityReport;
			// onPostExecute does not use the returned value.
			return null;
		}
		
		@Override
		public void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Only one tab, "Current Month", is built; it shows the report for startMillis to
			// endMillis.
			String[] titles = {"Current Month"};
			androidx.fragment.app.Fragment[] fragments = { 
					new BelraRaProgressFragment(activityReport)
			};
	        // The adapter is set on viewPager before tabLayout is styled and attached to the
	        // pager.
	        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
	        viewPager.setAdapter(tabAdapter);
	        tabLayout.setDistributeEvenly(false);
	        tabLayout.setCustomTabColorizer(new DashboardTabColorizer(DashboardActivity.this));
	        tabLayout.setViewPager(viewPager);
			dialogController.dismissDialog(3);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home_screen, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button acts as back and returns at once; every other item falls through to
		// super at the end.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}

		if (item.getItemId() == R.id.action_logout) {
			UpCoreSystem.showLogoutDialog(this,true);
		} else if (R.id.action_about_us == item.getItemId()) {
            // If the version lookup throws, the text keeps whatever was built so far, such as the
            // employee line alone.
            String s = "Unknown";
            try {
                s = "Logged in employee : " + Preferences.getInstance().get("username", "") + "\n";
                s = s + "Version : " + getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException ex) {
                Logger2.error(s, ex);
            }
            MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstanceWithView("About Us", s, getLayoutInflater().inflate(R.layout.dialog_message, null));
            messageDialogFragment.okListener = new DismissClickListener(this, messageDialogFragment);
            // Shown with an empty tag, so the id-based dismissDialog cannot find it; its
            // DismissClickListener closes it.
            messageDialogFragment.show(getFragmentManager(), "");
		}

        // This check is separate from the chain above; server sync asks for confirmation through
        // dialog 6, while differential call starts a sync at once.
        if (R.id.action_server_sync == item.getItemId()) {
            showDialogFragment(6);
        } else if (R.id.action_differential_call == item.getItemId()) {
			new SyncService(this).startSync();
		}

		return super.onOptionsItemSelected(item);
	}
}
