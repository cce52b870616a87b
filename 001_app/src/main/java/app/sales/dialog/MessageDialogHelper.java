/*
 * Shows a non-cancelable message dialog with the given title, whose OK button calls the Closeable
 * and then dismisses.
 */
package app.sales.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.torrarex.swal.tm.R;

import app.dialog.MessageDialogFragment;
import app.listeners.Closeable;

public class MessageDialogHelper  {
    public Activity activity;
    public LayoutInflater inflater;
    public Closeable callback;

    public MessageDialogHelper(Activity activity, Closeable callback) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        this.callback = callback;
    }

    public void showMessage(String message, String title) {
        MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithView(title, message,
                this.inflater.inflate(R.layout.dialog_message, null)
        );
        // Back and outside taps do not close it, so leaving through OK is what triggers
        // callback.close(), and that call runs before the dismiss.
        dialog.setCancelable(false);
        dialog.okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.close();
                dialog.dismiss();
            }
        };
        dialog.show(activity.getFragmentManager(), "Message");
    }
}
