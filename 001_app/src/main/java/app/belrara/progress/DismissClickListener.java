/*
 * Click listener that closes the given MessageDialogFragment, used as the About Us dialog's OK
 * handler; the activity argument is not stored.
 */
package app.belrara.progress;

import android.view.View;

import app.dialog.MessageDialogFragment;

public class DismissClickListener implements View.OnClickListener {
    public final MessageDialogFragment dialog;

    public DismissClickListener(DashboardActivity dashboardActivity, MessageDialogFragment messageDialogFragment) {
        this.dialog = messageDialogFragment;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
