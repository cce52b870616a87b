/*
 * Runs an authenticated GET on a background thread and turns the outcome into a NamedId of status
 * code and message text. isArray chooses whether a JSON array or a JSON object is expected.
 * Success gives 200 with the response body as text. Failures give a readable message, plus the
 * server's error code when an error body can be parsed. onPostExecute delivers the result only
 * while the listener is still reachable.
 */
package app.belrara;

import android.os.AsyncTask;

import app.report2.NamedId;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.app.UpCoreSystem;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callback.MessageListener;
import app.crash.Logger2;
import app.messaging.ReliableMessenger;
import app.network.RequestManager;
import app.network2.AuthJsonArrayRequest;
import app.network2.AuthJsonObjectRequest;
import app.sync.callbacks.ErrorOnlyCallback;
import app.common.ToastHelper;

public class BelraRaUploadTask extends AsyncTask<Void, Void, NamedId> {


    public static final String TAG = BelraRaUploadTask.class.getSimpleName();
    /**
     * a weak reference to the caller
     */
    public WeakReference<MessageListener> listenerRef;
    /**
     * Holds the request URL.
     */
    public String payload;
    public boolean isArray;

    public BelraRaUploadTask(MessageListener listener, String payload, boolean isArray) {
        this.listenerRef = new WeakReference<MessageListener>(listener);
        this.payload = payload;
        this.isArray = isArray;
    }

    @Override
    protected NamedId doInBackground(Void... params) {
        String url = this.payload;
        // -1 remains the code for failures that carry no server error body, such as no network,
        // interruption or timeout.
        int statusCode = -1;
        String message;

        if (RequestManager.getInstance().isNetworkAvailable()) {
            try {
                if(this.isArray) {
                    RequestFuture<JSONArray> future = RequestFuture.newFuture();
                    AuthJsonArrayRequest request = new AuthJsonArrayRequest(url, future, future);
                    RequestManager.getInstance().addToRequestQueue(request);
                    // Blocks this worker thread for up to ten minutes. The future acts as both
                    // success and error listener, so get returns the parsed body or throws
                    // ExecutionException wrapping the Volley error.
                    message = future.get(10L, TimeUnit.MINUTES).toString();
                } else {
                    RequestFuture<JSONObject> future = RequestFuture.newFuture();
                    AuthJsonObjectRequest request = new AuthJsonObjectRequest(Request.Method.GET, url, null, future, future);
                    RequestManager.getInstance().addToRequestQueue(request);
                    message = future.get(10L, TimeUnit.MINUTES).toString();
                }
                statusCode = 200;
                return new NamedId(statusCode,message);
            } catch (InterruptedException e) {
                Logger2.error(TAG, e);
                message = "No internet connection available.";
            } catch (ExecutionException e) {
                Logger2.error(TAG, e);
                VolleyError volleyError = (VolleyError) e.getCause();
                // Without a network response body, the message stays null and the code stays -1.
                message = null;
                try {
                    if (volleyError != null && volleyError instanceof NoConnectionError) {
                        message = "No internet connection available.";
                    } else if (volleyError != null && volleyError.networkResponse != null) {
                        // The error body is decoded as UTF-8 and parsed into WeError to get its
                        // code and readable message.
                        String jsonError = new String(volleyError.networkResponse.data, "UTF-8");
                        try {
                            JSONObject jsonObject = new JSONObject(jsonError);
                            WeError error = new Gson().fromJson(jsonObject.toString(),WeError.class);
                            // A 401 exits the app and returns null; onPostExecute ignores null
                            // results.
                            if(error.getErrorCode()==401){
                                UpCoreSystem.exitApp(UpCoreSystem.appContext);
                                return null;
                            }
                            message = error.getHumanizedMessage();
                            // Falls back to a generic text when the server sent no readable
                            // message.
                            if (error.getHumanizedMessage() == null || error.getHumanizedMessage().isEmpty()) {
                                message = "Error occurred at server";
                            }
                            statusCode = error.getErrorCode();
                        } catch (JSONException jsExp) {
                            Logger2.error(TAG,jsExp);
                            message = "Error occurred at server";
                        } catch (Exception exp) {
                            Logger2.error(TAG,exp);
                            message = "Error occurred at server";
                        }
                    }
                } catch (UnsupportedEncodingException nlException) {
                    Logger2.error(TAG,nlException);
                }

                return new NamedId(statusCode,message);
            } catch (TimeoutException e) {
                // A timeout is reported as no connection and keeps code -1.
                message = "No internet connection available.";
            }
        } else {
            message = "No internet connection available.";
        }

        return new NamedId(statusCode,message);
    }

    @Override
    protected void onPostExecute(NamedId result) {
        // A 200 result shows a toast first if the messenger still holds ErrorOnlyCallback
        // messages, then passes the body text to the listener. Every other code reaches the
        // listener through onWarning.
        if (listenerRef != null) {
            MessageListener listener = listenerRef.get();
            if (listener != null && result != null) {
                if (result.id == 200) {
                    ReliableMessenger messenger = ReliableMessenger.getInstance();
                    ArrayList<?> callbacks = (ArrayList<?>) messenger.getMessagesOfType(ErrorOnlyCallback.class);
                    if (!callbacks.isEmpty())
                        ToastHelper.getInstance().show("Data might not be updated, please visit again");
                    listener.onError(result.label);
                } else {
                    listener.onWarning(result.label);
                }
            }
        }
    }
}
