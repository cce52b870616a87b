/*
 * Runnable that writes the stored last sync time into the activity's lastSyncDate view; it touches
 * views, so it has to run on the UI thread.
 */
package app.ui.web2;

import android.view.View;

import app.text.StringUtils;
import app.common.Preferences;

import com.torrarex.swal.tm.zce.ui.HomeScreenTabActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LastSyncTimeUpdater implements Runnable {

	public final HomeScreenTabActivity activity;

	public LastSyncTimeUpdater(HomeScreenTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Read as milliseconds since the epoch; with nothing stored, 0L shows the epoch start.
		Long lastSyncTime = (Long) Preferences.getInstance().get("last_data_sync_time", 0L);
		SimpleDateFormat sdf = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm");
		activity.lastSyncDate.setVisibility(View.VISIBLE);
		activity.lastSyncDate.setText(StringUtils.newBuilder("Last Sync date: ")
				.append(sdf.format(new Date(lastSyncTime.longValue())))
				.toString());
	}
}
