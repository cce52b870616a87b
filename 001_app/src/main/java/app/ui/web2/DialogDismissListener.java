/*
 * Click listener that dismisses the message dialog it was built with, whatever view was clicked;
 * it holds only that dialog.
 */
package app.ui.web2;

import android.view.View;

import app.dialog.MessageDialogFragment;

import com.torrarex.swal.tm.zce.ui.HomeScreenTabActivity;

public class DialogDismissListener implements View.OnClickListener {

	public final MessageDialogFragment dialog;

	public DialogDismissListener(HomeScreenTabActivity activity,
								 MessageDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
