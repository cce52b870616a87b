/*
 * Restarts the app on click. It dismisses dialogs, uses an alarm to open the splash screen half a
 * second later, then finishes the activity and ends the process.
 */
package app.ui.screens;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;

import com.torrarex.swal.tm.ui.HomeScreenTabActivity;
import com.torrarex.swal.tm.ui.SplashScreenActivity_;

public class RestartAppClickListener implements View.OnClickListener {
    public final HomeScreenTabActivity activity;
    public final int tabIndex;

    public RestartAppClickListener(HomeScreenTabActivity activity, int tabIndex) {
        this.activity = activity;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onClick(View view) {
        HomeScreenTabActivity.dismissDialogFromActivity(activity, 4);

        Intent intent = new Intent(activity, SplashScreenActivity_.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService("alarm");
        // The alarm must be set before System.exit, because it is what relaunches the app after
        // the process ends; FLAG_ONE_SHOT lets the pending intent be used only once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, pendingIntent);

        activity.dismissDialogFragment(tabIndex);
        activity.finish();
        System.exit(0);
    }
}
