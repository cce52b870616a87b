/*
 * Closes the given confirm dialog when its button is clicked, and changes nothing else.
 */
package app.ui.screens;

import android.view.View;

import app.dialog.ConfirmDialogFragment;

public class ReportDialogDismissListener implements android.view.View.OnClickListener {

	public final ConfirmDialogFragment dialog;

	public ReportDialogDismissListener(MappedFoFragment fragment, ConfirmDialogFragment dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();

	}

}
