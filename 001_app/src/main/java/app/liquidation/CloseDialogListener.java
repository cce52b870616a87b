/*
 * Click listener whose only action is to dismiss the ConfirmDialogFragment it was built with; it
 * does nothing else when the button is pressed.
 */
package app.liquidation;

import android.view.View;

import app.dialog.ConfirmDialogFragment;

import com.torrarex.swal.tm.rm.ui.HomeScreenTabActivity;

public class CloseDialogListener implements View.OnClickListener {

    public final ConfirmDialogFragment dialog;

    public CloseDialogListener(HomeScreenTabActivity activity, ConfirmDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
