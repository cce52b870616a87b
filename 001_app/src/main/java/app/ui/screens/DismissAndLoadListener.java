package app.ui.screens;

import android.view.View;

import app.dialog.MessageDialogFragment;

/**
 * The type Dismiss and load listener.
 */
public class DismissAndLoadListener implements View.OnClickListener {
	/**
	 * The Dialog.
	 */
	public final MessageDialogFragment dialog;
	public final RetailerListActivity.LoadRetailersTask loader;

	/**
	 * Instantiates a new Dismiss and load listener.
	 *
	 * @param dialog the dialog
	 * @param loader the loader
	 */
	public DismissAndLoadListener(RetailerListActivity.LoadRetailersTask loader, MessageDialogFragment dialog) {
		this.loader = loader;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Each click builds a new LoadRetailersTask on the owning activity. The stored loader is
		// used only to reach that owner.
		loader.owner.new LoadRetailersTask().execute();
	}
}
