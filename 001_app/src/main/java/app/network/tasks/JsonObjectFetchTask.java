/*
 * Requests a JSON object from an endpoint with a GET AuthJsonObjectRequest on a background thread
 * and hands the outcome to a weakly held MessageListener. doInBackground blocks up to ten minutes
 * on a RequestFuture and returns a NamedId. The NamedId holds 200 with the object text on success,
 * 0 with the server's humanized message when an error body parses, or -1 when the connection
 * fails, the wait times out or the thread is interrupted. onPostExecute ignores the outcome if the
 * listener has been collected. Otherwise, an id of 200 goes to onError and any other id to
 * onWarning.
 */
package app.network.tasks;

import android.os.AsyncTask;

import app.callback.MessageListener;
import app.crash.Logger2;
import app.model3.Placeholder;
import app.network.RequestManager;
import app.network2.AuthJsonObjectRequest;
import app.report2.NamedId;

import com.google.gson.Gson;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.torrarex.salesforce.webentities.WeError;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * AsyncTask to fetch JsonObject from {@link String} url
 */
public class JsonObjectFetchTask extends AsyncTask<Void, Void, NamedId> {
    public static final String TAG = JsonObjectFetchTask.class.getSimpleName();
    /**
     * A weak reference, so a discarded listener can be collected while the request runs.
     */
    public WeakReference<MessageListener> listenerRef = null;

    public String endpoint;

    public JsonObjectFetchTask(MessageListener listener, String endpoint) {
        listenerRef = new WeakReference<>(listener);
        this.endpoint = endpoint;
    }

    @Override
    public NamedId doInBackground(Void... params) {
        String url = endpoint;
        JSONObject result = null;
        // Ends as 200, 0 or -1; onPostExecute checks only for 200.
        int statusCode = -1;
        String message = null;
        if (RequestManager.getInstance().isNetworkAvailable()) {
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            try {
                // GET with a null body; the future receives either the JSONObject or the error.
                AuthJsonObjectRequest request = new AuthJsonObjectRequest(Request.Method.GET, url, null, future, future);
                RequestManager.getInstance().addToRequestQueue(request);
                // A reply that takes more than ten minutes throws TimeoutException, which is
                // reported as no connection.
                result = future.get(10, TimeUnit.MINUTES);
                statusCode = 200;
                message = result.toString();
            } catch (InterruptedException e) {
                Logger2.error(TAG, e);
                statusCode = -1;
                // Interruption is reported with the same text as lost connectivity.
                message = "No internet connection available.";
            } catch (TimeoutException e) {
                statusCode = -1;
                message = "No internet connection available.";
            } catch (ExecutionException e) {
                Logger2.error(TAG, e);
                message = "Error occurred at server";
                VolleyError error = (VolleyError) e.getCause();
                try {
                    String jsonError = null;
                    if(error != null) {
                        // Returns early so that no body parsing is tried on a connection failure.
                        if (error instanceof NoConnectionError) {
                            statusCode = -1;
                            message = "No internet connection available.";
                            return new NamedId(statusCode, message);
                        }
                    }

                    // A missing response gives id -1 and a null label.
                    if (error == null || error.networkResponse == null)
                        return new NamedId(statusCode, null);
                    jsonError = new String(error.networkResponse.data, "UTF-8");

                    try {
                        JSONObject object = new JSONObject(jsonError);
                        Placeholder pholder = new Gson().fromJson(object.toString(), Placeholder.class);
                        // For example, an error body that yields an empty humanized message is
                        // labelled "Error occurred at server" and gets id 0.
                        message = new Gson().fromJson(jsonError, WeError.class).getHumanizedMessage();
                        if(message == null || message.isEmpty())
                            message = "Error occurred at server";
                        // Set only after the body parsed, so any failure above leaves -1.
                        statusCode = 0;
                    } catch (Exception e1) {
                        // Logged only; the label stays "Error occurred at server".
                        Logger2.error(TAG, e1);
                    }
                } catch (UnsupportedEncodingException jsone) {
                    Logger2.error(TAG, jsone);
                }
            }
        } else {
            message = "No internet connection available.";
        }
        return new NamedId(statusCode, message);
    }

    @Override
    public void onPostExecute(NamedId namedId) {
        if (listenerRef != null) {
            MessageListener listener = listenerRef.get();
            // Nothing is delivered if the listener is gone or the result is null.
            if(listener == null || namedId == null) return;

            // A successful fetch, id 200, is routed to onError; ids 0 and -1 go to onWarning.
            if (namedId.id == 200) {
                listener.onError(namedId.label);
            } else {
                listener.onWarning(namedId.label);
            }
        }
    }
}
