package app.ui.screens;

import android.view.View;

import app.dialog.MessageDialogFragment;

import com.torrarex.swal.tm.ui.SyncCallActivity;

/**
 * Closes the given dialog on click. The SyncCallActivity argument is not kept.
 */
public class DismissClickListener2
        implements View.OnClickListener {
    public final MessageDialogFragment dialog;

    public DismissClickListener2(SyncCallActivity activity, MessageDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
