/*
 * Click listener whose only action is to dismiss the MessageDialogFragment it was built with; it
 * does nothing else when the button is pressed.
 */
package app.liquidation;

import android.view.View;

import app.dialog.MessageDialogFragment;

import com.torrarex.swal.tm.rm.ui.HomeScreenTabActivity;

public class CloseOtherDialogListener implements View.OnClickListener {

    public final MessageDialogFragment dialog;


    public CloseOtherDialogListener(HomeScreenTabActivity activity, MessageDialogFragment dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
