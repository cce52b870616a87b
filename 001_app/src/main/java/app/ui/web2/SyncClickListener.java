/*
 * Confirm-button handler that closes the dialog and, when the network is available, starts
 * UpCoreSystem.resetAndSync with the activity; otherwise it only shows a toast.
 */
package app.ui.web2;

import android.view.View;

import app.network.RequestManager;
import app.common.ToastHelper;
import app.dialog.ConfirmDialogFragment;

import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.zce.ui.HomeScreenTabActivity;

public class SyncClickListener implements View.OnClickListener {

	public final HomeScreenTabActivity activity;
	public final ConfirmDialogFragment dialog;

	public SyncClickListener(HomeScreenTabActivity activity,
							 ConfirmDialogFragment dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Dismissed first, so the dialog closes even when no sync starts.
		dialog.dismiss();
		RequestManager requestManager = RequestManager.getInstance();
		if (!requestManager.isNetworkAvailable()) {
			ToastHelper.getInstance().show("Check your internet connection");
			return;
		}
		UpCoreSystem
				.resetAndSync(activity.resumed, activity);
	}
}
