package app.ui.screens;

import android.view.View;

import app.dialog.MessageDialogFragment;

public class DismissClickListener3 implements View.OnClickListener {
    public final MessageDialogFragment dialog;

    public DismissClickListener3(PasswordResetActivity activity, MessageDialogFragment dialog) {
        this.dialog = dialog;
    }

    /**
     * Closes only the dialog it was built with and does nothing else.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
