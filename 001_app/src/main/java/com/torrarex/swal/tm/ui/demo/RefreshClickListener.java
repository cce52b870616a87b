/*
 * Click handler that, given its activity at construction, reopens that activity's employee picker
 * on every click.
 */
package com.torrarex.swal.tm.ui.demo;

import android.view.View;

import com.torrarex.swal.tm.ui.demometerial.DemoMaterialActivity;

public class RefreshClickListener implements View.OnClickListener {
    public final DemoMaterialActivity activity;

    /**
     * The activity is held for the listener's lifetime.
     */
    public RefreshClickListener(DemoMaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the employee picker again on every click.
        DemoMaterialActivity.showEmployeePicker(activity);
    }
}
