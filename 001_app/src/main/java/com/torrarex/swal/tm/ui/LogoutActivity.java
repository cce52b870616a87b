/*
 * Shows a logout screen and, one second later, restarts the app with the sales_force_passed_id
 * extra from the launching intent, then wipes the stored AppPreferences values. Both steps run in
 * one delayed task on the Handler created in onCreate, with the restart before the clear.
 */
package com.torrarex.swal.tm.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;


import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import app.db.AppPreferences;

public class LogoutActivity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);

        Handler handler = new Handler();
        // After 1000 ms the app is restarted with the passed id. The AppPreferences editor is
        // then cleared and committed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UpCoreSystem.restartApp(LogoutActivity.this,getIntent().getStringExtra("sales_force_passed_id"));
                AppPreferences pref = AppPreferences.getInstance();
                pref.editor.clear();
                pref.editor.commit();

            }
        }, 1000);

    }
}
