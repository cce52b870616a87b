/*
 * Click listener that only dismisses the message dialog it was built with, leaving the activity
 * untouched.
 */
package app.ui.screens;

import android.view.View;

import app.dialog.MessageDialogFragment;

import com.torrarex.swal.tm.ui.SyncCallActivity;

public class SyncCallDismissClickListener
        implements View.OnClickListener {
    public final MessageDialogFragment dialog;

    public SyncCallDismissClickListener(SyncCallActivity activity, MessageDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
