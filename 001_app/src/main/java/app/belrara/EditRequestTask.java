/*
 * Sends an edited liquidation wrapper to the server off the main thread and reports the outcome to
 * a MessageListener. doInBackground serializes the wrapper with Gson, posts it through the shared
 * RequestManager queue and blocks on a RequestFuture. It packs a status code and a user-facing
 * message into a NamedId. onPostExecute then sends that message to onInfo when the status is 201,
 * sends it to onWarning otherwise, and does nothing when the result is null.
 */
package app.belrara;

import android.os.AsyncTask;

import app.callback.MessageListener;
import app.report2.NamedId;
import app.network2.AuthJsonObjectRequest;
import app.network.RequestManager;

import com.google.gson.Gson;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.webentitites.WeLiquidationWrapper;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class EditRequestTask extends AsyncTask<Void, Void, NamedId> {
    public static final String TAG = EditRequestTask.class.getSimpleName();
    public MessageListener listener;
    public String url;
    public WeLiquidationWrapper wrapper;

    public EditRequestTask(MessageListener listener, String url, WeLiquidationWrapper wrapper) {
        this.listener = listener;
        this.url = url;
        this.wrapper = wrapper;
    }


    @Override
    public NamedId doInBackground(Void... voids) {
        NamedId response;
        // Stays -1 on every failure path, so any result other than a received response goes to
        // onWarning.
        int statusCode = -1;
        String message = "";
        if (RequestManager.getInstance().isNetworkAvailable()) {
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            try {
                Gson mapper = new Gson();
                // The Gson output is parsed again into a JSONObject because the Volley request
                // takes its body as a JSONObject.
                String wrapperJson = mapper.toJson(wrapper);
                JSONObject orderJson = new JSONObject(wrapperJson);
                String log = "Edit Request" + orderJson + "\nurl: " + url;
                // Method code 1 is Volley's POST. The same future is both the success and the
                // error listener, so a failed request surfaces as an ExecutionException from get.
                AuthJsonObjectRequest request = new AuthJsonObjectRequest(1, url, orderJson, future, future);
                RequestManager appController = RequestManager.getInstance();
                appController.addToRequestQueue(request);
                // Blocks this background thread for up to 120000 ms, two minutes; a slower reply
                // ends in the TimeoutException branch.
                JSONObject jobj = future.get(120000, TimeUnit.MILLISECONDS);
                message = jobj.toString();
                // The status is set to 201 as soon as any response body arrives, whatever HTTP
                // code the server sent, and the body text becomes the info message.
                statusCode = HttpURLConnection.HTTP_CREATED;
                jobj.toString();
            } catch (JSONException e) {
                e.getMessage();
                message = "Some error occured. Try again later";
            } catch (InterruptedException e) {
                e.getMessage();
                message = "Some error occured. Try again later";
            } catch (ExecutionException e) {
                e.getMessage();
                // Volley's error is the cause of the ExecutionException. When the cause is null,
                // both branches are skipped and the message stays empty.
                VolleyError error = (VolleyError) e.getCause();
                if (error != null && error instanceof NoConnectionError) {
                    message = "Server error.";
                } else if (error != null && error.networkResponse != null) {
                    message = "Some error occured. Try again later";
                    try {
                        // The error body is decoded as UTF-8 and mapped to WeError. If decoding or
                        // parsing fails, the generic message set just above is kept.
                        String jsonStr = new String(error.networkResponse.data, "UTF-8");
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        WeError weError = new Gson().fromJson(jsonObject.toString(), WeError.class);
                        // An error code of 401 in the body exits the app and returns null, which
                        // onPostExecute ignores, so the listener is never called.
                        if (weError.getErrorCode() == 401) {
                            UpCoreSystem.exitApp(UpCoreSystem.appContext);
                            return null;
                        }
                        message = weError.getHumanizedMessage();
                        int errorCode = weError.getErrorCode();
                    } catch (UnsupportedEncodingException e1) {
                        e1.getMessage();
                    } catch (JSONException e1) {
                        e1.getMessage();
                    } catch (Exception e1) {
                        e1.getMessage();
                    }
                }
                e.getMessage();
            } catch (TimeoutException e) {
                e.getMessage();
                message = "Some error occured. Try again later";
            }
        } else {
            message = "No internet connection available.";
        }
        response = new NamedId(statusCode, message);
        return response;
    }

    @Override
    public void onPostExecute(NamedId namedId) {
        if (namedId != null) {
            if (namedId.id == HttpURLConnection.HTTP_CREATED) {
                listener.onInfo(namedId.label);
            } else {
                listener.onWarning(namedId.label);
            }
        }
    }
}
