/*
 * Click handler that closes a confirm dialog and then asks the splash activity to run its login
 * check again.
 */
package app.ui.screens;

import android.view.View;

import app.dialog.ConfirmDialogFragment;

public class DismissAndRefreshListener implements View.OnClickListener {

	private final ConfirmDialogFragment dialog;

	private final SplashActivity owner;

	public DismissAndRefreshListener(SplashActivity owner, ConfirmDialogFragment dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// The dialog is closed before the retry starts, so it is not left on screen while the
		// check runs.
		dialog.dismiss();
		SplashActivity.retryLoginCheck(owner);
	}
}
