/*
 * Wraps a confirmation dialog fragment around an ActionCallback, so the caller learns which button
 * was pressed through onConfirm or onReset.
 */
package app.sales.dialog;

import android.app.Activity;
import android.view.View;

import com.torrarex.swal.tm.R;

import app.dialog.ConfirmDialogFragment;
import app.listeners.ActionCallback;

/**
 * Shows a confirmation where OK calls onConfirm and Cancel calls onReset. Each button dismisses the
 * dialog first.
 */
public class ConfirmationDialog {
    public Activity activity;
    public ActionCallback callback;

    public ConfirmationDialog(Activity activity, ActionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * The dialog is not cancelable, so back and outside taps do not close it. Leaving goes through
     * one of the two buttons, and each button dismisses first and then runs its callback method.
     */
    public void showConfirmation(String message) {
        final ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance("Alert!", message,
                activity.getLayoutInflater().inflate(R.layout.dialog_confirmation, null));
        dialog.okClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onConfirm();
            }
        };
        dialog.cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onReset();
            }
        };
        dialog.setCancelable(false);
        dialog.show(activity.getFragmentManager(), "");
    }
}
