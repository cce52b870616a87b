/*
 * Runnable that reads the last data sync time from preferences and shows it, formatted, in the
 * host activity's sync-date view.
 */
package app.ui.screens;

import android.view.View;

import app.common.Preferences;

import com.torrarex.swal.tm.ui.HomeScreenTabActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LastSyncUpdater implements Runnable {
	public final HomeScreenTabActivity activity;

	public LastSyncUpdater(HomeScreenTabActivity activity) {
		this.activity = activity;

	}

	@Override
	public void run() {

		// Defaults to 0L when nothing is stored, which formats as the start of the epoch in local
		// time.
		Long lastUpTime = (Long) Preferences.getInstance().get(
				"last_data_sync_time", 0L);
		// Pattern prints day/month/year followed by 24-hour hours:minutes.
		SimpleDateFormat dfHrs = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		// Changes views, so it has to run on the UI thread.
		activity.textViewSyncDate.setVisibility(View.VISIBLE);
		activity.textViewSyncDate.setText("Last Sync date: "
				+ dfHrs.format(new Date(lastUpTime)));
	}

}
