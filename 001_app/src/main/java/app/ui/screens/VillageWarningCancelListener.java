/*
 * Cancel handler for a message dialog: it dismisses the dialog, sets the activity's result to
 * RESULT_CANCELED for its caller, and then finishes the activity.
 */
package app.ui.screens;

import android.app.Activity;
import android.view.View;

import app.dialog.MessageDialogFragment;

public class VillageWarningCancelListener implements View.OnClickListener {
		
	public final DistrictSearchActivity activity;
	public final MessageDialogFragment dialog;
	
	public VillageWarningCancelListener(DistrictSearchActivity activity, MessageDialogFragment dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}

}
