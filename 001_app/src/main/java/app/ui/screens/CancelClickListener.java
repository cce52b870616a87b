/*
 * On click, dismisses the given message dialog, then marks the district search activity's result
 * as cancelled and finishes it, handing control back to whatever started it.
 */
package app.ui.screens;

import android.app.Activity;
import android.view.View;

import app.dialog.MessageDialogFragment;

public class CancelClickListener implements View.OnClickListener
{
    public final DistrictSearchActivity activity;
    public final MessageDialogFragment dialog;

    public CancelClickListener(DistrictSearchActivity hostActivity, MessageDialogFragment messageDialog)
    {
        activity = hostActivity;
        dialog = messageDialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        // The result must be set before finish() for the caller to receive RESULT_CANCELED.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
