/*
 * Sends a JSON object to a URL through an AuthJsonObjectRequest on a background thread and reports
 * the outcome to a MessageListener. doInBackground serializes the payload with Gson, or sends an
 * empty object when hasBody is false, then blocks up to two minutes on a RequestFuture. It returns
 * a NamedId with id 201 and the response text on success, or id -1 and an error message otherwise.
 * onPostExecute passes the label to onInfo for 201 and to onWarning for anything else.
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

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask to edit {@link Serializable} payload from {@link String} url
 */
public class EditJsonTask extends AsyncTask<Void, Void, NamedId> {
    public static final String TAG = EditJsonTask.class.getSimpleName();
    public String url;
    public Serializable payload;
    /**
     * When false, the body is always "{}" and the payload is not read.
     */
    public boolean hasBody;

    public MessageListener listener;

    public EditJsonTask(MessageListener listener, String url, Serializable payload, boolean hasBody) {
        this.listener = listener;
        this.url = url;
        this.payload = payload;
        this.hasBody = hasBody;
    }

    @Override
    public NamedId doInBackground(Void... params) {
        String message;
        // Becomes 201 only after a JSONObject reply arrives; every failure leaves -1.
        int response = -1;
        if (RequestManager.getInstance().isNetworkAvailable()) { //internet availability
            // Serves as both listener and error listener, so the outcome surfaces from future.get
            // as a result or as an ExecutionException.
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            // With hasBody, Gson output is reparsed as a JSONObject; a payload that serializes to
            // a string or a list throws JSONException and yields the generic retry message.
            try {
                //Prepare payload JSONObject(reflects payload data)
                JSONObject object = (hasBody) ? new JSONObject(new Gson().toJson(payload)) : new JSONObject();

                //Configuring actual edit request
                AuthJsonObjectRequest request = new AuthJsonObjectRequest(Request.Method.POST, url, object, future, future);
                // Queued first, then awaited below; no reply within two minutes raises
                // TimeoutException and the same generic message.
                RequestManager.getInstance().addToRequestQueue(request); //Request execution

                //obtaining response
                JSONObject result = future.get(2, TimeUnit.MINUTES);

                message = result.toString();
                // Fixed at 201 for any successful reply, whatever status the server returned.
                response = HttpURLConnection.HTTP_CREATED;
            } catch (JSONException e) {
                message = "Some error occured. Try again later";
            } catch (InterruptedException e) {
                message = "Some error occured. Try again later";
            } catch (ExecutionException e) { //Request failed (e.g. on 4xx/5xx response)
                // Default label, kept when the error has no response body or when the body cannot
                // be parsed.
                message = "Error occurred at server";
                VolleyError asd = (VolleyError) e.getCause();
                try {
                    // A NoConnectionError or an error without a networkResponse skips body
                    // parsing.
                    if (asd != null && !(asd instanceof NoConnectionError) && asd.networkResponse != null) {
                        String jsonError = new String(asd.networkResponse.data, "UTF-8");

                        try {
                            // A body that is not a JSON object throws JSONException, which is
                            // logged, and the generic text stays.
                            JSONObject object = new JSONObject(jsonError);
                            Placeholder pholder = new Gson().fromJson(object.toString(), Placeholder.class);
                            // A null humanized message leaves a null label for onWarning.
                            message = new Gson().fromJson(jsonError, WeError.class).getHumanizedMessage();
                        } catch (JSONException e1) {
                            Logger2.error(TAG, e1);
                        } catch (Exception e2) {
                            Logger2.error(TAG, e2);
                        }
                    }
                } catch (UnsupportedEncodingException jsone) {
                    // message stays the generic server error
                }
            } catch (TimeoutException e) {
                message = "Some error occured. Try again later";
            }
        } else { //No internet connection available
            // No request is made; the warning carries this text.
            response = -1;
            message = "No internet connection available.";
        }
        return new NamedId(response, message);
    }

    @Override
    public void onPostExecute(NamedId namedId) {
        // Only the result is checked for null before the listener is called.
        if (namedId != null) {
            if (namedId.id == HttpURLConnection.HTTP_CREATED) {
                listener.onInfo(namedId.label);
            } else {
                listener.onWarning(namedId.label);
            }
        }
    }
}
