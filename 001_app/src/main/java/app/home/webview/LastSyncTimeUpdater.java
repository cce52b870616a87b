/*
 * Reads the last data sync time in epoch milliseconds from Preferences and shows it, formatted as
 * dd/MM/yyyy HH:mm, on the home screen's label, which it also makes visible.
 */
package app.home.webview;

import android.view.View;

import com.torrarex.swal.tm.ho.ui.HomeScreenTabActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.common.Preferences;

public class LastSyncTimeUpdater implements Runnable {
	public final HomeScreenTabActivity activity;

	public LastSyncTimeUpdater(HomeScreenTabActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		// When no time is stored, the default 0 formats as the start of the epoch in the device's
		// time zone.
		Long lastSync = (Long) Preferences.getInstance().get(
				"last_data_sync_time", 0l);
		SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		activity.lastSyncLabel
				.setVisibility(View.VISIBLE);

		activity.lastSyncLabel.setText(new StringBuilder("Last Sync date: ")
				.append(sf.format(new Date(lastSync.longValue())))
				.toString());
	}
}
