/*
 * Listener for a dialog's button that, on any click, asks the login report activity to dismiss the
 * dialog fragment tagged "2", which is the tag its error message dialog is shown under.
 */
package app.home.webview;

import android.content.DialogInterface;

public class ErrorDialogDismissListener implements DialogInterface.OnClickListener {
	public final FaLoginReportActivity activity;

	public ErrorDialogDismissListener(FaLoginReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDialogFragment(2);

	}
}
