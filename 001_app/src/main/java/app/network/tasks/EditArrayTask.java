/*
 * Sends a JSON array, built from the payload's toString text, to a URL on a background thread and
 * reports the outcome to a MessageListener. doInBackground queues an EditArrayRequest and waits up
 * to two minutes on a Volley RequestFuture. It packs the outcome into a NamedId: the id is
 * HTTP_CREATED (201) on success and -1 otherwise, and the label holds the response text or an
 * error message. onPostExecute, on the main thread, sends the label to onInfo for 201 and to
 * onWarning for anything else. The inner request parses every reply as a JSONArray, so a reply in
 * any other form takes the failure path.
 */
package app.network.tasks;

import android.os.AsyncTask;

import app.callback.MessageListener;
import app.crash.Logger2;
import app.model3.Placeholder;
import app.network.RequestManager;
import app.report2.NamedId;

import com.google.gson.Gson;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.RequestFuture;
import com.torrarex.salesforce.webentities.WeError;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask to edit array payload({@link Serializable}) from {@link String} url
 */
public class EditArrayTask extends AsyncTask<Void, Void, NamedId> {
    public static final String TAG = EditJsonTask.class.getSimpleName();
    public String url;
    public Serializable payload;

    public MessageListener listener;

    public EditArrayTask(MessageListener listener, String url, Serializable payload) {
        this.listener = listener;
        this.url = url;
        this.payload = payload;
    }

    @Override
    public NamedId doInBackground(Void... params) {
        String message;
        // Stays -1 on every path except a received and parsed reply, so every failure ends in
        // onWarning.
        int response = -1;
        if (RequestManager.getInstance().isNetworkAvailable()) { //internet availability
            // The future is both the success and the error listener, so future.get either returns
            // the parsed JSONArray or throws an ExecutionException that wraps the VolleyError.
            RequestFuture<JSONArray> future = RequestFuture.newFuture();
            // payload.toString() must give JSON array text such as "[{\"id\":1}]"; other text
            // makes JSONArray throw JSONException, which yields the generic retry message with id
            // -1.
            try {
                //Prepare payload JSONArray(reflects payload data)
                JSONArray object = new JSONArray(payload.toString());

                //Configuring actual edit request
                EditArrayRequest request = new EditArrayRequest(Request.Method.POST, url, object, future, future);
                // The request is queued before the blocking wait; if no reply arrives within two
                // minutes, TimeoutException gives the same generic message.
                RequestManager.getInstance().addToRequestQueue(request); //Request execution

                //obtaining response
                JSONArray result = future.get(2, TimeUnit.MINUTES);

                message = result.toString();
                // The id is fixed at 201 for any successful reply, whatever status the server
                // actually sent.
                response = HttpURLConnection.HTTP_CREATED;
            } catch (JSONException e) {
                message = "Some error occured. Try again later";
            } catch (InterruptedException e) {
                message = "Some error occured. Try again later";
            } catch (ExecutionException e) { //Request failed (e.g. on 4xx/5xx response)
                // A NoConnectionError or a missing response skips the body parsing below and keeps
                // the generic text.
                message = "Error occurred at server";
                // The error body, when present, is decoded as UTF-8 and read as a server error
                // object.
                VolleyError asd = (VolleyError) e.getCause();
                try {
                    if (asd != null && !(asd instanceof NoConnectionError) && asd.networkResponse != null && asd.networkResponse != null) {
                        String jsonError = new String(asd.networkResponse.data, "UTF-8");

                        try {
                            // The body must be a JSON object; an array or plain text throws
                            // JSONException, which is logged, and the generic server text remains.
                            JSONObject object = new JSONObject(jsonError);
                            Placeholder pholder = new Gson().fromJson(object.toString(), Placeholder.class);
                            // If getHumanizedMessage returns null, the label passed on to
                            // onWarning is null.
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
            // No request is made here; id -1 routes the message to onWarning.
            response = -1;
            message = "No internet connection available.";
        }
        return new NamedId(response, message);
    }

    @Override
    public void onPostExecute(NamedId namedId) {
        // Only the result is checked for null; the listener is used as given.
        if (namedId != null) {
            if (namedId.id == HttpURLConnection.HTTP_CREATED) {
                listener.onInfo(namedId.label);
            } else {
                listener.onWarning(namedId.label);
            }
        }
    }

    /**
     * Inner JsonRequest whose body is the serialized array and whose result is a JSONArray.
     */
    public class EditArrayRequest extends JsonRequest<JSONArray> {

        public EditArrayRequest(int method, String url, JSONArray jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            super(method, url, jsonRequest.toString(), listener, errorListener);
        }

        @Override
        public Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the reply's Content-Type header through HttpHeaderParser.
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                // The parsed cache headers go with the result so that the request queue can cache
                // the reply.
                return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // A ParseError built from an exception carries no networkResponse, so the task
                // keeps "Error occurred at server" with id -1.
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                // For example, a reply of {"ok":true} is not an array and ends here, and the task
                // returns the generic server error.
                return Response.error(new ParseError(je));
            }
        }
    }
}
