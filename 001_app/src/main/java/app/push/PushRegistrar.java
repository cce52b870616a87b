/*
 * Registers the device with a push server by POSTing a JSON body, retrying with exponential
 * backoff. post sends the body with a fixed content length and treats only HTTP 201 as success.
 * register calls it up to five times and records success with GCMRegistrar and a toast. Both block
 * the calling thread on network I/O, and register also blocks on its sleeps.
 */
package app.push;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import app.common.ToastHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * Util methods for sending data to push server.
 */
public class PushRegistrar {
    public static final Random random = new Random();
    public static String TAG=PushRegistrar.class.getSimpleName();

    /**
     * Issue a POST request to the server.
     *
     * @param endpoint POST address.
     * @param params   request parameters.
     * @throws IOException propagated from POST.
     */
    public static void post(String endpoint, String params)
            throws IOException {
        URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            // A malformed endpoint is raised as IllegalArgumentException, not IOException, so
            // register's retry loop does not catch it.
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        String body = params;
        String message = "Posting '" + body + "' to " + url;
        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Fixed-length mode requires exactly bytes.length bytes to be written, which the
            // single write below does.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type","application/json;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();

            int status = conn.getResponseCode();
            // Any status other than 201 Created, including 200 OK, counts as failure.
            if (status !=  HttpURLConnection.HTTP_CREATED) {
                throw new IOException("Post failed with error code " + status);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static void register(final Context context, String serverUrl, final String params) {
        // Backoff starts between 2000 and 2999 ms and doubles after each failed attempt, for
        // example 2500, 5000, 10000 and 20000 for the four waits between five attempts. After the
        // fifth failure the method returns without waiting.
        long backoff = random.nextInt(1000) + 2000;
        for (int i = 1; i <= 5; i++) {
            try {
                post(serverUrl, params);
                GCMRegistrar.setRegisteredOnServer(context, true);
                ToastHelper.getInstance().show("Registered for Notification services");
                return;
            } catch (IOException e) {
                String message = "Failed to register on attempt " + i
                                + ":" + e;
                if (i == 5) {
                    break;
                }
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // An interrupt restores the thread's interrupt flag and ends registration with
                    // no further attempts.
                    Thread.currentThread().interrupt();
                    return;
                }
                backoff *= 2;
            }
        }
    }
}
