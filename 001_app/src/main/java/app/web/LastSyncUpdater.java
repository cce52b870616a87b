/*
 * A Runnable that shows the stored last sync time in the home activity's lastSyncText, formatted
 * as day/month/year hours:minutes. It touches a view, so it must run on the thread that owns that
 * view.
 */
package app.web;

import android.view.View;

import com.torrarex.swal.tm.zm.ui.HomeScreenTabActivity;

import app.common.Preferences;
import app.text.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LastSyncUpdater implements Runnable{
  public final HomeScreenTabActivity  activity;

  public LastSyncUpdater (HomeScreenTabActivity activity){
    this.activity = activity;
  }

  @Override
  public void run (){
    // The value is read as epoch milliseconds; a missing key yields 0, which formats as the epoch
    // start in the device time zone.
    Long lastSyncTime = (Long) Preferences.getInstance().get("last_data_sync_time", 0l);
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    activity.lastSyncText.setVisibility(View.VISIBLE);
    activity.lastSyncText.setText(StringUtils.newBuilder("Last Sync date: ").append(sdf.format(new Date(lastSyncTime))).toString());
  }
}
