/*
 * Click listener that dismisses the MessageDialogFragment it was given; clicking does nothing
 * else.
 */
package app.ui.screens;

import android.view.View;

import app.dialog.MessageDialogFragment;

import com.torrarex.swal.tm.ui.HomeScreenTabActivity;

public class DialogDismissListener implements View.OnClickListener {

	public final MessageDialogFragment dialog;

	public DialogDismissListener(HomeScreenTabActivity host, MessageDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		dialog.dismiss();

	}

}
