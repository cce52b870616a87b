/*
 * Click listener that dismisses the confirm dialog it was built with, no matter which view was
 * clicked; nothing else happens.
 */
package app.ui.web2;

import android.view.View;

import app.dialog.ConfirmDialogFragment;

import com.torrarex.swal.tm.zce.ui.HomeScreenTabActivity;

public class DismissClickListener implements View.OnClickListener {

	public final ConfirmDialogFragment dialog;

	public DismissClickListener(HomeScreenTabActivity activity,
								ConfirmDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
