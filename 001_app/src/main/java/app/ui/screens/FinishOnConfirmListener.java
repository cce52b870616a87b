/*
 * Confirm callback that ends the holder's activity with RESULT_OK, so a caller that started it for
 * a result sees success.
 */
package app.ui.screens;

import android.app.Activity;
import android.content.DialogInterface;

import app.report2.DialogUtils;

public class FinishOnConfirmListener implements DialogUtils.ConfirmCallback {
	public final ActivityHolder host;
	public FinishOnConfirmListener(ActivityHolder a) {
		host = a;
	}
	@Override
	public void onConfirm(DialogInterface e) {
		host.activity.setResult(Activity.RESULT_OK);
		host.activity.finish();
	}
}
