/*
 * A Runnable that makes HomeScreenTabActivity's last-sync label visible and fills it with the
 * saved last data sync time, formatted as day/month/year hours:minutes.
 */
package app.ui.web;

import android.view.View;

import com.torrarex.swal.tm.fmm.ui.HomeScreenTabActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.common.Preferences;
import app.text.StringUtils;

public class SyncDateUpdater implements Runnable {
    public final HomeScreenTabActivity activity;

    public SyncDateUpdater(HomeScreenTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The value is read as epoch milliseconds and defaults to 0 when no sync time has been
        // saved.
        Long date = (Long) Preferences.getInstance().get("last_data_sync_time", 0L);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

        // run touches views, so it must execute on the UI thread.
        activity.lastSyncLabel.setVisibility(View.VISIBLE);
        activity.lastSyncLabel.setText(StringUtils.newBuilder("Last Sync date: ").append(dateFormat.format(new Date(date))).toString());
    }
}
