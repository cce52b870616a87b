/*
 * Screen for changing the stored user's password. The three fields are checked by a Saripaar
 * validator, whose success callback also requires the new password to differ from the old and to
 * match the confirmation, then runs ResetPasswordTask. The task posts the request in the
 * background and waits up to 30 seconds; on success the app restarts, otherwise an error dialog
 * appears, held until onResume if the screen is paused. The resumed flag and pendingErrorMessage
 * are the state the lifecycle methods share with the task.
 */
package app.ui.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import app.dialog.MessageDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.common.Preferences;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.webentitites.WeLogin;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.RequestManager;
import app.network2.AuthJsonObjectRequest;
import app.crash.Logger2;

@EActivity
public class PasswordResetActivity extends Activity implements Validator.ValidationListener {

    public static final String TAG = PasswordResetActivity.class.getSimpleName();

    /**
     * Each field must be non-empty; the order values set the sequence in which the validator
     * checks them.
     */
    @Required(order = 1)
    @ViewById
    public EditText oldPassword;

    @Required(order = 2)
    @ViewById
    public EditText newPassword;

    @Required(order = 3)
    @ViewById
    public EditText confirmPassword;
    public Validator validator;
    /**
     * True between onResume and onPause; the task reads it to decide whether its error dialog can
     * be shown now.
     */
    public boolean resumed;
    /**
     * Error text from a task that ended while the screen was paused, shown once on the next
     * onResume.
     */
    private String pendingErrorMessage;


    /**
     * Only ids 2 and 3 do anything: 2 shows an error dialog, 3 a progress dialog tagged with its
     * id so dismissDialogFragment(3) can find it; title and message are ignored for 3.
     */
    @SuppressLint("InflateParams")
    public void showDialog(final int dialogId, String title, String message) {
        switch (dialogId) {
            case 2: // error message
                final MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithView(title, message, getLayoutInflater().inflate(R.layout.dialog_message, null));
                dialog.okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                };
                dialog.show(getFragmentManager(), "");
                break;
            case 3: // loading indicator
                ProgressDialogFragment.newInstance("Loading").show(getFragmentManager(), dialogId + "");
                break;
        }
    }

    /**
     * Looks the dialog up by its id used as tag and ignores a miss; allowing state loss lets the
     * dismissal run after the activity's state has been saved.
     */
    public final void dismissDialogFragment(int dialogId) {
        DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag(dialogId + "");
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the up arrow, which onOptionsItemSelected treats as back.
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onPause() {
        resumed = false;
        // The static logoutPending is true only while this screen is resumed.
        UpCoreSystem.logoutPending = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        resumed = true;
        UpCoreSystem.logoutPending = true;
        super.onResume();
        // Shows an error the task produced while the screen was paused, then clears it so it
        // appears only once.
        if (pendingErrorMessage != null) {
            showDialog(2, getResources().getString(R.string.error), pendingErrorMessage);
            pendingErrorMessage = null;
        }
    }

    @Override
    public void onValidationSucceeded() {

        // Checks beyond non-empty: old abc and new abc marks the new field; new abc1 with
        // confirmation abc2 marks the confirmation; a request goes out only when both pass.
        if (oldPassword.getText().toString().equals(newPassword.getText().toString())) {
            newPassword.setError("Invalid password");
        } else if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
            confirmPassword.setError("Invalid password");
        } else {
            WeLogin login = new WeLogin();
            // The username comes from Preferences, not from a field on this screen.
            login.setUsername((String) Preferences.getInstance().get("username", ""));
            login.setOldPassword(oldPassword.getText().toString());
            login.setPassword(newPassword.getText().toString());
            new ResetPasswordTask(login).execute();
        }
    }

    @Override
    public void onValidationFailed(View view, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();
        // Only EditText fields get focus and the error text; other views get no feedback.
        if (view instanceof EditText) {
            view.requestFocus();
            ((EditText) view).setError(message);
        }
    }


    public class ResetPasswordTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Request body, turned into JSON with Gson in doInBackground.
         */
        public WeLogin login = null;
        /**
         * Shown when no handler below replaces it, e.g. for an unexpected exception or an error
         * body that is not JSON.
         */
        public String errorMessage = "Some unknown error occured, please contact your admin";

        public ResetPasswordTask(final WeLogin login) {
            this.login = login;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, so the progress dialog is up for
            // the whole request.
            showDialog(3, "", "");
        }

        @Override
        public Boolean doInBackground(Void... params) {

            RequestFuture<JSONObject> future;
            String requestUrl;
            JSONObject responseObject;
            boolean passwordReseted = false;
            try {
                Gson mapper = new Gson();
                // The future serves as both success and error listener, so get either returns the
                // response or throws ExecutionException wrapping the Volley error.
                future = RequestFuture.newFuture();

                requestUrl = "https://service.example/AppServWeb/api/AppWebService"
                        + File.separator + "reset-password";
                JSONObject object = new JSONObject(mapper.toJson(login));
                AuthJsonObjectRequest request = new AuthJsonObjectRequest(
                        Request.Method.POST, requestUrl, object, future, future);
                RequestManager.getInstance().addToRequestQueue(request);
                // Blocks this worker thread for up to 30 seconds; the reply's content is not read,
                // and reaching the next line is what counts as success.
                responseObject = future.get(30L,
                        TimeUnit.SECONDS);
                passwordReseted = true;
            } catch (InterruptedException e) {

                // An interrupted wait is reported with the no-connection message.
                errorMessage = "No internet connection";
            } catch (ExecutionException e) {
                Logger2.error(TAG, e);
                // Volley hands errors to the future as VolleyError, which is why the cause can be
                // cast.
                VolleyError cause = (VolleyError) e.getCause();
                try {

                    if (cause != null && cause instanceof NoConnectionError) {
                        errorMessage = "No internet connection";
                    } else if (cause != null && cause.networkResponse != null) {
                        String message = new String(cause.networkResponse.data, "UTF-8");
                        Logger2.debug(TAG, "Message = " + message);
                        try {
                            final JSONObject object = new JSONObject(message);
                            WeError error = new Gson().fromJson(object.toString(),
                                    WeError.class);
                            if (error.getErrorCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                UpCoreSystem.exitApp(UpCoreSystem.appContext);
                                return null;
                            } else {
                                errorMessage = error.getHumanizedMessage();
                            }
                        } catch (JSONException jsex) {
                            // response body is not JSON; the generic message stays
                        }
                    }
                } catch (UnsupportedEncodingException ex) {
                    Logger2.error(TAG, ex);
                }
            } catch (TimeoutException e) {
                // Thrown when 30 seconds pass without a reply.
                errorMessage = "Network connection time out occured";
            } catch (Exception e) {
                // Any other failure, such as turning the login into JSON, is logged and keeps the
                // default message.
                Logger2.error(TAG, e);
            }
            return passwordReseted;
        }

        @Override
        public void onPostExecute(Boolean responseObjects) {
            super.onPostExecute(responseObjects);
            // Success restarts the app from this screen and then dismisses the progress dialog;
            // failure dismisses it and shows or holds back the error.
            if (responseObjects) {
                UpCoreSystem.restartApp(PasswordResetActivity.this, null);
                PasswordResetActivity.this.dismissDialogFragment(3);
            } else {
                PasswordResetActivity.this.dismissDialogFragment(3);
                // While paused the message is stored for onResume instead of shown.
                if (resumed) {
                    PasswordResetActivity.this.showDialog(2,
                            PasswordResetActivity.this.getResources().getString(R.string.error), errorMessage);
                } else {
                    pendingErrorMessage = errorMessage;
                }
            }
        }

    }

}
