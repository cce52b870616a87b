/*
 * Dismisses the given message dialog when the view it is attached to is clicked; the activity
 * argument is accepted but not stored.
 */
package app.ui.web;

import android.view.View;

import com.torrarex.swal.tm.fmm.ui.HomeScreenTabActivity;

import app.dialog.MessageDialogFragment;

public class DialogDismissListener implements View.OnClickListener {
    public final MessageDialogFragment dialog;

    public DialogDismissListener(HomeScreenTabActivity HomeScreenTabActivity, MessageDialogFragment df) {
        this.dialog = df;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
