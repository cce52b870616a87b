/*
 * Click handler for a message dialog shown over DistrictSearchActivity: it dismisses the dialog,
 * then finishes the activity with RESULT_CANCELED so that whoever started the activity gets a
 * cancelled result.
 */
package app.ui.screens;

import android.app.Activity;
import android.view.View;

import app.dialog.MessageDialogFragment;

public class DismissOnClickListener implements View.OnClickListener {
    public final DistrictSearchActivity activity;
    public final MessageDialogFragment dialog;

    public DismissOnClickListener(DistrictSearchActivity activity, MessageDialogFragment messageDialog) {
        this.activity = activity;
        this.dialog = messageDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
