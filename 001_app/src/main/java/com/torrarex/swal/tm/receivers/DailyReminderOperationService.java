package com.torrarex.swal.tm.receivers;

import android.app.IntentService;
import android.content.Intent;

import app.db.AppPreferences;
import app.push.NotificationHelper;

/**
 * Started every day at 8 o'clock by the alarm the manager homes set; while a user is logged in it
 * posts the daily reminder notification.
 */
public class DailyReminderOperationService extends IntentService {

    public static final String TAG = DailyReminderOperationService.class.getSimpleName();
    public static final int NOTIFICATION_ID = 24;

    public DailyReminderOperationService() {
        super(TAG);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (AppPreferences.getInstance().isLoggedIn()) {
            NotificationHelper.getInstance().showNotification(NOTIFICATION_ID, "Reminder", "Please review today's reports");
        }
    }
}
