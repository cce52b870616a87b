/*
 * Requests a JSON array from an endpoint through an AuthJsonArrayRequest on a background thread
 * and hands the outcome to a weakly held MessageListener. doInBackground blocks up to ten minutes
 * on a RequestFuture and encodes the outcome in a NamedId. The id is 200 with the array text on
 * success, 0 with the server's humanized message when an error body parses, and -1 for connection
 * loss, timeout or interruption. onPostExecute resolves the weak reference and does nothing if the
 * listener has been collected. Otherwise, an id of 200 goes to onError and any other id to
 * onWarning.
 */
package app.network.tasks;

import android.os.AsyncTask;

import app.callback.MessageListener;
import app.crash.Logger2;
import app.model3.Placeholder;
import app.network.RequestManager;
import app.network2.AuthJsonArrayRequest;
import app.report2.NamedId;

import com.google.gson.Gson;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.torrarex.salesforce.webentities.WeError;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AsyncTask to fetch JsonArray from {@link String} url
 */
public class JsonArrayFetchTask extends AsyncTask<Void, Void, NamedId> {
    public static final String TAG = JsonArrayFetchTask.class.getSimpleName();
    /**
     * Held weakly so that the task does not keep the listener alive; it may be cleared before
     * onPostExecute runs.
     */
    public WeakReference<MessageListener> listenerRef;

    /**
     * Filled from listenerRef in onPostExecute.
     */
    public MessageListener listener;

    public String endpoint;

    public JsonArrayFetchTask(MessageListener listener, String endpoint) {
        listenerRef = new WeakReference<>(listener);
        this.endpoint = endpoint;
    }

    @Override
    public NamedId doInBackground(Void... params) {
        String url = endpoint;
        JSONArray result = null;
        // Values seen by onPostExecute: 200 for a reply, 0 for a parsed server error, -1
        // otherwise.
        int statusCode = -1;
        String message = null;
        if (RequestManager.getInstance().isNetworkAvailable()) {
            RequestFuture<JSONArray> future = RequestFuture.newFuture();
            try {
                AuthJsonArrayRequest request = new AuthJsonArrayRequest(url, future, future);
                RequestManager.getInstance().addToRequestQueue(request);

                // Waits up to ten minutes; a timeout is reported as lost connectivity.
                result = future.get(10, TimeUnit.MINUTES);
                statusCode = 200;
                message = result.toString();
            } catch (InterruptedException e) {
                Logger2.error(TAG, e);
                statusCode = -1;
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
                        // A connection failure returns at once with id -1 and the no-connection
                        // text.
                        if (error instanceof NoConnectionError) {
                            statusCode = -1;
                            message = "No internet connection available.";
                            return new NamedId(statusCode, message);
                        }
                    }

                    // An error without a response returns id -1 with a null label, which onWarning
                    // receives.
                    if (error == null || error.networkResponse == null)
                        return new NamedId(statusCode, null);
                    jsonError = new String(error.networkResponse.data, "UTF-8");

                    try {
                        JSONObject object = new JSONObject(jsonError);
                        Placeholder pholder = new Gson().fromJson(object.toString(), Placeholder.class);
                        message = new Gson().fromJson(jsonError, WeError.class).getHumanizedMessage();
                        // An empty or missing humanized message falls back to the generic server
                        // text.
                        if(message == null || message.isEmpty())
                            message = "Error occurred at server";
                        // 0 marks a server error whose body was parsed, as distinct from -1.
                        statusCode = 0;
                    } catch (Exception e1) {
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
             listener = listenerRef.get();
            // A collected listener or a null result drops the outcome silently.
            if(listener == null || namedId == null) return;

            // Only 200 reaches onError; both 0 and -1 go to onWarning.
            if (namedId.id == 200)
                listener.onError(namedId.label);
            else
                listener.onWarning(namedId.label);
        }
    }
}
