/*
 * Holds the single Volley request queue that the app's network calls go through, built lazily on
 * first use and given one shared retry policy. SalesforceApplication.onCreate assigns instance,
 * and getInstance throws until then.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.torrarex.exceptions.ObjectNotInitializedException;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Set;

import app.crash.Logger2;
import app.text.StringUtils;
import app.util.AppUtils;

public class RequestManager {

    public static RequestManager instance;

    public DefaultRetryPolicy retryPolicy;
    public RequestQueue requestQueue;
    public Context context;

    public RequestManager(Context context) {
        this.context = context;
        // Volley values: a 60000 ms timeout, one retry and a backoff multiplier of 1.0, so the
        // retry also waits 60000 ms.
        retryPolicy = new DefaultRetryPolicy(60000, 1, 1.0f);
    }

    public static RequestManager getInstance() {
        RequestManager current = instance;
        if (current == null) {
            throw new ObjectNotInitializedException(RequestManager.class);
        }
        return current;
    }

    /**
     * Appends key=value pairs in the map's insertion order, URL-encodes each value and puts '&'
     * only between pairs; for {a=1, b=x y} it appends a=1&b=x+y after the builder's start, and an
     * empty map adds nothing.
     */
    public static String buildQuery(LinkedHashMap<String, String> map) {
        String value;
        StringBuilder sb = StringUtils.newBuilder("?");

        Set<String> keys = map.keySet();
        int index = 0;
        for (String key : keys) {
            value = map.get(key);
            sb.append(key).append("=").append(URLEncoder.encode(value));
            if (index < keys.size() - 1) {
                sb.append("&");
            }
            index++;
        }
        return sb.toString();
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Replaces whatever retry policy the request carried with the shared one.
        req.setRetryPolicy(retryPolicy);
        getRequestQueue().add(req);
    }

    private RequestQueue getRequestQueue() {
        // The lock ensures only one queue is built; the socket factory choice is read only at that
        // moment, so changing Logger2.useCustomSocketFactory later has no effect.
        synchronized (this) {
            if (requestQueue == null) {
                if (Logger2.useCustomSocketFactory) {
                    HurlStack stack = new HurlStack(null, AppUtils.loadCertSocketFactory());
                    requestQueue = Volley.newRequestQueue(this.context, stack);
                } else {
                    requestQueue = Volley.newRequestQueue(this.context);
                }
            }
            return requestQueue;
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network, and also when one exists but is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
