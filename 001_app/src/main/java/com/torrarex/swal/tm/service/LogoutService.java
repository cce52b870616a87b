/*
 * Clears all app data on the service's worker thread, then shows a toast saying the old session
 * was logged out. The contents of the intent are ignored.
 */
package com.torrarex.swal.tm.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import app.common.ToastHelper;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;

public class LogoutService extends IntentService {

    public static final String LOGOUT_SERVICE_TAG = LogoutService.class.getSimpleName();

    public LogoutService() {
        super(LOGOUT_SERVICE_TAG);
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {

        // Data is cleared before the toast, so the message appears only after clearing returns.
        UpCoreSystem.clearAppData(getApplicationContext());
        ToastHelper.getInstance().show(getResources().getString(R.string.app_name) + ": Logged you out from old session");
    }

}
