/*
 * Click listener that closes the message dialog given to its constructor whenever the bound view
 * is clicked.
 */
package app.ui.webview;

import android.view.View;

import app.dialog.MessageDialogFragment;

import com.torrarex.swal.tm.zmm.ui.HomeScreenTabActivity;

public class DismissClickListener implements View.OnClickListener {

public final MessageDialogFragment handler;

public DismissClickListener(final HomeScreenTabActivity activity, final MessageDialogFragment dialog) {
this.handler = dialog;
}

@Override
public void onClick(View view) {
this.handler.dismiss();
}
}
