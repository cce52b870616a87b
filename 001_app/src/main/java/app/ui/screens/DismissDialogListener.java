/*
 * Click handler that finds the host's fragment tagged "clear" and dismisses it.
 */
package app.ui.screens;

import android.app.DialogFragment;
import android.app.Fragment;
import android.view.View;

public class DismissDialogListener implements View.OnClickListener {

	public final AddRetailerActivity host;

	public DismissDialogListener(AddRetailerActivity host) {
		this.host = host;

	}

	@Override
	public void onClick(View v) {
		Fragment dialog = host.getFragmentManager()
				.findFragmentByTag("clear");
		// A missing fragment makes the click a no-op; the cast expects the tagged fragment to be a
		// DialogFragment.
		if (dialog != null) {
			((DialogFragment) dialog).dismiss();

		}
	}
}
