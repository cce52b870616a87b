/*
 * Shows a plain layout for about one second, then restarts the app through UpCoreSystem. It passes
 * on the "sales_force_passed_id" string extra from the launching intent, which is null when the
 * extra is missing.
 */
package com.torrarex.swal.tm.ui;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

import androidx.appcompat.app.AppCompatActivity;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;

public class SwitchActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch);
        Handler handler = new Handler();
        // The handler is made in onCreate, so the restart runs on the main thread after a 1000 ms
        // delay that lets the layout show first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UpCoreSystem.restartApp(SwitchActivity.this, getIntent().getStringExtra("sales_force_passed_id"));
            }
        }, 1000);
    }
}
