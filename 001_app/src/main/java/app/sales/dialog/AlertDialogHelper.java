/*
 * Shows a cancelable message dialog titled "Alert" that is built from the dialog_message layout
 * and whose OK button only dismisses it. The inflater is taken from the activity once, in the
 * constructor, and reused by every showAlert call, and each call shows a new fragment.
 */
package app.sales.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.torrarex.swal.tm.R;

import app.dialog.MessageDialogFragment;

public class AlertDialogHelper {
    public Activity activity;
    public LayoutInflater inflater;

    public AlertDialogHelper(Activity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    public void showAlert(String message) {
        MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithView("Alert", message,
                this.inflater.inflate(R.layout.dialog_message, null)
        );
        dialog.setCancelable(true);
        dialog.okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.show(activity.getFragmentManager(), "Error");
    }
}
