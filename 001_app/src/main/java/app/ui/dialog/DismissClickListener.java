/*
 * On any click of its view, dismisses the MessageDialogFragment passed to the constructor; the
 * clicked view is ignored.
 */
package app.ui.dialog;

import android.view.View;

import app.dialog.MessageDialogFragment;

public final class DismissClickListener implements View.OnClickListener {

    public final MessageDialogFragment dialog;

    public DismissClickListener(MessageDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
