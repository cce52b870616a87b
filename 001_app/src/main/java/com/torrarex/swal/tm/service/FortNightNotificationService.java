/*
 * On each handled intent, and only while the user is logged in, checks the employee's role and the
 * day of the month. For role "TM" or "HPMT" on day 24, it posts a reminder notification with id 23
 * that opens the home screen. Any other role or day posts nothing. An IllegalArgumentException
 * while reading the employee or role is swallowed, which leaves isPerf false.
 */
package com.torrarex.swal.tm.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.push.NotificationHelper;
import app.report2.DateUtils;

import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.hpmt.ui.HomeScreenActivity_;
import com.torrarex.swal.tm.core.UpEmployee;
import app.db.AppPreferences;

public class FortNightNotificationService extends IntentService {

    public static final String FORTNIGHT_SERVICE_TAG = FortNightNotificationService.class.getSimpleName();

    public FortNightNotificationService() {
        super(FORTNIGHT_SERVICE_TAG);
    }

    @Override
    public void onHandleIntent(Intent intent) {

        if (AppPreferences.getInstance().isLoggedIn()) {
            boolean isPerf = false;
            try {
                UpEmployee employee = UpCoreSystem.getEmployee();
                String empRole = employee.getRole();

                // Both roles use the same day-24 rule. Any other role string leaves isPerf false.
                if(empRole.equals("TM")){
                    if (DateUtils.getCurrentDayOfMonth() == 24){
                        isPerf = true;
                    }
                } else if (empRole.equals("HPMT")){
                    if (DateUtils.getCurrentDayOfMonth() == 24){
                        isPerf = true;
                    }
                }
            } catch (IllegalArgumentException ignore) {

            }

            if (isPerf) {
                NotificationHelper notificationHelper = NotificationHelper.getInstance();
                Context context = getApplicationContext();

                Intent intentD = new Intent(context, HomeScreenActivity_.class);
                // Together with CLEAR_TOP, this brings an existing home screen to the front and
                // drops the activities above it, instead of stacking a new copy.
                intentD.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intentD.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intentD, PendingIntent.FLAG_UPDATE_CURRENT);

                // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 0 for
                // this intent, then creates a fresh one. This is the intent the notification uses.
                PendingIntent resultIntent = PendingIntent.getActivity(context, 0, intentD, PendingIntent.FLAG_CANCEL_CURRENT);
                notificationHelper.showNotificationWithIntent(23,"Reminder", "Last day to create beat plan and change mapping", resultIntent);
            }

        }
    }
}
