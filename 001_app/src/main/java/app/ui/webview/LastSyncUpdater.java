/*
 * Runnable that shows the last data sync time from Preferences as a formatted line in the home tab
 * activity. It touches views, so it must run on the UI thread.
 */
package app.ui.webview;

import android.annotation.SuppressLint;
import android.view.View;

import com.torrarex.swal.tm.zmm.ui.HomeScreenTabActivity;

import app.common.Preferences;
import app.text.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LastSyncUpdater implements Runnable {

public final HomeScreenTabActivity activity;

public LastSyncUpdater(final HomeScreenTabActivity activity) {
this.activity = activity;
}

@Override
public void run() {
// With no sync stored, the default 0 gives the epoch, shown as 01/01/1970 00:00 in UTC and shifted
// by the device time zone.
final Long time = (Long) Preferences.getInstance().get("last_data_sync_time",0L);

@SuppressLint("SimpleDateFormat")
final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
activity.lastSyncDateView.setVisibility(View.VISIBLE);
activity.lastSyncDateView.setText(StringUtils.newBuilder("Last Sync date: ")
.append(simpleDateFormat.format(new Date(time.longValue()))).toString());
}


}
