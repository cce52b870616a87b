/*
 * Cancel handler for a ConfirmDialogFragment that touches no list or adapter state.
 */
package app.ui.screens;

import android.view.View;

import app.dialog.ConfirmDialogFragment;
import app.ui.screens.DistributorSearchFragment.SelectionAdapter;

/**
 * Only dismisses the dialog. The adapter argument is not kept.
 */
public class RemoveMaterialGroupCancelListener implements android.view.View.OnClickListener {

	public final ConfirmDialogFragment dialog;

	public RemoveMaterialGroupCancelListener(SelectionAdapter adapter, ConfirmDialogFragment dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Closing the dialog is the whole cancel path, and the adapter stays as it was.
		this.dialog.dismiss();

	}

}
