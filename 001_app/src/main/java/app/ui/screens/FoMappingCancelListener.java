/*
 * Cancel handler for the FO mapping confirm dialog: it only dismisses the dialog, and the fragment
 * passed in is not kept.
 */
package app.ui.screens;

import android.view.View;

import app.dialog.ConfirmDialogFragment;

public class FoMappingCancelListener implements View.OnClickListener {

	private final ConfirmDialogFragment dialog;

	public FoMappingCancelListener(FoMappingFragment owner, ConfirmDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
