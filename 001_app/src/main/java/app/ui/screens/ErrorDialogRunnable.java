/*
 * Shows an error dialog for a failed sync call. When the response is JSON and parses into WeError,
 * its humanized message is shown; otherwise the text is "General Error". Nothing happens unless
 * the activity is resumed, and the dialog's OK button only dismisses it.
 */
package app.ui.screens;

import android.view.View;

import app.dialog.MessageDialogFragment;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.ui.SyncCallActivity;

public class ErrorDialogRunnable
        implements Runnable {
    public final SyncCallActivity activity;
    public final String contentType;
    public final String errorBody;

    public ErrorDialogRunnable(SyncCallActivity activity, String contentType, String errorBody) {
        this.activity = activity;
        this.contentType = contentType;
        this.errorBody = errorBody;
    }

    @Override
    public void run() {
        // The whole run is skipped while the activity is not resumed, so no dialog is shown after
        // the activity has paused.
        if (this.activity.resumed) {
            Gson typeIn = new Gson();
            WeError we;
            MessageDialogFragment inp;

            // The content type must equal "application/json" exactly; a value with a suffix such
            // as "application/json; charset=utf-8" takes the generic branch.
            if ((this.contentType != null) && (this.contentType.equals("application/json"))
                    && ((we = parseError(typeIn, this.errorBody)) != null)) {
                inp = MessageDialogFragment.newInstanceWithView("Error", we.getHumanizedMessage(),
                        this.activity.getLayoutInflater().inflate(R.layout.dialog_message, null));
            } else {
                View view = this.activity.getLayoutInflater().inflate(R.layout.dialog_message, null);
                inp = MessageDialogFragment.newInstanceWithView("Error", "General Error", view);
            }
            inp.okListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inp.dismiss();
                }
            };


            inp.show(this.activity.getFragmentManager(), "4");
        }
    }

    /**
     * Returns null when Gson rejects the body, which sends the caller to the generic "General
     * Error" message.
     */
    private static WeError parseError(Gson gson, String body) {
        try {
            return gson.fromJson(body, WeError.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
