/*
 * If the check on the activity passes, this refreshes the options menu, starts the heartbeat
 * service and broadcasts the SEND_LOCATION action. It then reads the last-reset date from
 * preferences and registers GCM and analytics. Finally it opens the home screen that matches the
 * employee's role and finishes this activity. An unrecognised role shows an error dialog instead
 * and the activity stays open. When the check fails, nothing at all happens.
 */
package app.ui.screens;

import android.content.Intent;
import android.util.Log;

import app.common.Preferences;
import app.crash.Logger2;
import app.util.AppUtils;

import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.hpmt.ui.HomeScreenActivity_;
import com.torrarex.swal.tm.services.HeartBeatService;
import com.torrarex.swal.tm.ui.BaseLiquidationActivity_;
import com.torrarex.swal.tm.ui.HomeScreenTabActivity;
import com.torrarex.swal.tm.ui.SyncCallActivity;

import java.util.Calendar;

public class RoleRedirectTask implements Runnable {

	private final SyncCallActivity activity;

	public RoleRedirectTask(SyncCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (SyncCallActivity.checkGcmRegistration(activity)) {
			Intent intent;
			activity.invalidateOptionsMenu();

			activity.startService(new Intent(activity.getApplicationContext(), HeartBeatService.class));
			activity.sendBroadcast(new Intent("com.torrarex.swal.tm.SEND_LOCATION"));

			Calendar cal = Calendar.getInstance();
			// Each preference falls back to today's value, so with nothing saved the last reset is
			// today. Calendar.MONTH is zero-based, so January is stored as 0. The Integer casts
			// require the values to have been stored as integers.
			int day = (Integer) Preferences.getInstance().get("last-reset-day", cal.get(Calendar.DATE));
			int month = (Integer) Preferences.getInstance().get("last-reset-month", cal.get(Calendar.MONTH));
			int year = (Integer) Preferences.getInstance().get("last-reset-year", cal.get(Calendar.YEAR));

			// Only the date fields are set; the time of day stays that of now. The getTimeInMillis
			// calls make each Calendar recompute its fields after the set calls.
			Calendar lastReset = Calendar.getInstance();
			lastReset.set(Calendar.DATE, day);
			lastReset.set(Calendar.MONTH, month);
			lastReset.set(Calendar.YEAR, year);
			lastReset.getTimeInMillis();
			cal.getTimeInMillis();

			// Roles are compared exactly and case-sensitively against the fixed codes below.
			String role = UpCoreSystem.getEmployee().getRole();
			Logger2.log(Log.INFO, SyncCallActivity.TAG, "role: " + role);

			AppUtils.registerGcm(activity.app);
			AppUtils.initAnalytics(activity.app);

			// TM, RM, ZM, ZMM, FMM and ZCE each open the HomeScreenTabActivity of their own
			// package. Every branch finishes this activity so that Back does not return to it.
			if (role.equals("TM")) {
				Intent serviceIntent = new Intent(activity.context, HomeScreenTabActivity.class);
				activity.startActivity(serviceIntent);
				activity.finish();
			} else if (role.equals("RM")) {
				intent = new Intent(activity.context, com.torrarex.swal.tm.rm.ui.HomeScreenTabActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else if (role.equals("ZM")) {
				intent = new Intent(activity.context, com.torrarex.swal.tm.zm.ui.HomeScreenTabActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else if (role.equals("HO")) {
				// HO goes to the liquidation screen and passes a launchActivity extra of 12.
				intent = new Intent(activity.context, BaseLiquidationActivity_.class);
				intent.putExtra("launchActivity",12);
				activity.startActivity(intent);
				activity.finish();
			} else if (role.equals("ZMM")) {
				intent = new Intent(activity.context, com.torrarex.swal.tm.zmm.ui.HomeScreenTabActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else if (role.equals("FMM")) {
				intent = new Intent(activity.context, com.torrarex.swal.tm.fmm.ui.HomeScreenTabActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else if (role.equals("ZCE")) {
				intent = new Intent(activity.context, com.torrarex.swal.tm.zce.ui.HomeScreenTabActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else if (role.equals("HPMT")) {
				intent = new Intent(activity.context, HomeScreenActivity_.class);
				activity.startActivity(intent);
				activity.finish();
			} else {
				// Any other role, including an empty string, shows dialog 6 and leaves this
				// activity open.
				activity.errorHandler.showDialog(6);
			}
		}
	}
}
