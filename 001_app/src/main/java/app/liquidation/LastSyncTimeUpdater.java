/*
 * Runnable that reads the last data sync time from Preferences as epoch milliseconds and shows it
 * in the home screen's lastSyncDateView as "Last Sync date: dd/MM/yyyy HH:mm", making the view
 * visible. It touches views, so it must run on the UI thread.
 */
package app.liquidation;

import android.view.View;

import app.common.Preferences;

import app.text.StringUtils;

import com.torrarex.swal.tm.rm.ui.HomeScreenTabActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LastSyncTimeUpdater implements Runnable {

    public final HomeScreenTabActivity activity;

    public LastSyncTimeUpdater(HomeScreenTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With no stored value the default 0 formats as the epoch start, e.g. 01/01/1970 00:00 in
        // UTC, shifted by the device time zone.
        Long lastSyncTime = (Long) Preferences.getInstance().get("last_data_sync_time", 0L);
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");

        activity.lastSyncDateView.setVisibility(View.VISIBLE);
        activity.lastSyncDateView.setText(StringUtils.newBuilder("Last Sync date: ").append(formatter.format(new Date(lastSyncTime))).toString());
    }
}
