/*
 * Dismisses the given MessageDialogFragment when the view it is attached to is clicked; the
 * PasswordResetActivity argument is accepted but not kept.
 */
package app.ui.screens;

import android.view.View;

import app.dialog.MessageDialogFragment;

public class PasswordResetDismissClickListener implements View.OnClickListener {
    public final MessageDialogFragment dialog;

    public PasswordResetDismissClickListener(PasswordResetActivity activity, MessageDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
