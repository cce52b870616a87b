/*
 * Click handler for the reset confirmation: it closes the dialog, then clears the host's district,
 * tehsil and village selections and empties the edit texts under contentLayout.
 */
package app.ui.screens;

import android.view.View;

import app.dialog.ConfirmDialogFragment;

public class DialogResetClickListener implements View.OnClickListener {

	public final AddRetailerActivity host;
	public final ConfirmDialogFragment dialog;

	public DialogResetClickListener(AddRetailerActivity host, ConfirmDialogFragment dialog) {
		this.host = host;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		host.selectedDistrict = null;

		host.selectedTehsil = null;
		host.selectedVillage = null;
		host.clearEditTexts(host.contentLayout);
	}
}
