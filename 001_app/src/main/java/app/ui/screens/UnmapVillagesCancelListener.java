/*
 * Dismisses the confirm dialog it was built with on each click and does nothing else.
 */
package app.ui.screens;

import android.view.View;

import app.dialog.ConfirmDialogFragment;

public class UnmapVillagesCancelListener implements View.OnClickListener {
	public final ConfirmDialogFragment dialog;

	public UnmapVillagesCancelListener(
		final DistributorDialogHost host,
		final ConfirmDialogFragment dialog) {

		this.dialog = dialog;
	}

	@Override
	public void onClick(final View view) {

		dialog.dismiss();
	}

}
