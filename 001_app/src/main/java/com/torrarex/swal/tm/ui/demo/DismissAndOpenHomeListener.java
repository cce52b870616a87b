/*
 * Click handler for a message dialog. It dismisses the dialog, starts the home screen activity
 * only when the current employee's role equals "HPMT", and then finishes the demo material
 * activity in every case.
 */
package com.torrarex.swal.tm.ui.demo;

import android.content.Intent;
import android.view.View;

import app.dialog.MessageDialogFragment;

import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.hpmt.ui.HomeScreenActivity_;
import com.torrarex.swal.tm.ui.demometerial.DemoMaterialActivity;

public class DismissAndOpenHomeListener implements View.OnClickListener {
    public final MessageDialogFragment dialog;
    public final DemoMaterialActivity activity;

    public DismissAndOpenHomeListener(DemoMaterialActivity activity, MessageDialogFragment dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // equals is called on the role itself, so a null role would throw here.
        if (UpCoreSystem.getEmployee().getRole().equals("HPMT")) {
            Intent intent = new Intent(activity, HomeScreenActivity_.class);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
