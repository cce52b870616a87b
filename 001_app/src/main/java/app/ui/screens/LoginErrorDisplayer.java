/*
 * Posted as a Runnable, it shows a login error dialog only while the login activity is resumed. A
 * non-JSON response gets a generic message, status 504 gets a fixed network message, and any other
 * JSON body is parsed as WeError for its humanized message.
 */
package app.ui.screens;

import android.view.View;

import com.google.gson.Gson;
import app.dialog.MessageDialogFragment;

import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.ui.LoginActivity;

/**
 * Runnable class to display error message when login event fails
 *
 */
public class LoginErrorDisplayer implements Runnable {
    /**
     * Response details captured at construction for run to read later.
     */
    public final LoginActivity activity;
    public final String        contentType;
    public final int           statusCode;
    public final String        result;

    public LoginErrorDisplayer(final LoginActivity activity, final String contentType,
                               final int statusCode, final String result) {
        this.activity = activity;
        this.contentType = contentType;
        this.statusCode = statusCode;
        this.result = result;
    }

    @Override
    public void run() {
        // When the activity is not resumed, no dialog is shown and the error is dropped.
        if (activity.resumed) {
            MessageDialogFragment mfrag;
            Gson mapper = new Gson();
            // The content type must match exactly, so a value with a parameter such as
            // "application/json; charset=utf-8" gets the generic message.
            if (!contentType.equals("application/json")) {
                mfrag = MessageDialogFragment.newInstanceWithView(
                        "Error",
                        "General Error",
                        activity.getLayoutInflater().inflate(R.layout.dialog_message, null));
            } else {
                if (statusCode == 504) {
                    mfrag = MessageDialogFragment.newInstanceWithView(
                            "Error",
                            "Problem connecting server, please check network connection and try again after some time.",
                            activity.getLayoutInflater().inflate(R.layout.dialog_message, null));
                } else {
                    // Gson maps the body onto WeError; if parsing fails or the body is empty, no
                    // dialog is shown.
                    WeError err = mapper.fromJson(result, WeError.class);
                    mfrag = MessageDialogFragment.newInstanceWithView(
                            "Error",
                            err.getHumanizedMessage(),
                            activity.getLayoutInflater().inflate(R.layout.dialog_message, null));
                }

            }
            final MessageDialogFragment dialog = mfrag;
            mfrag.okListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            };
            // Shown with tag "4" on the platform fragment manager.
            mfrag.show(activity.getFragmentManager(), "4");
        }
    }
}
