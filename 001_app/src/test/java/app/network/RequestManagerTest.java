/*
 * Sends an AuthJsonObjectRequest through RequestManager's queue to a StandInServer started before
 * each test, first with a login token saved in AppPreferences and then with no token. The send
 * helper turns Volley's two callbacks into one return value. Responses are delivered on the main
 * looper, so send idles that looper while it waits. tearDown stops the server and resets
 * ProcessStatics so the next test starts its own server.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import app.db.AppPreferences;
import app.network2.AuthJsonObjectRequest;

import com.torrarex.swal.tm.app.ProcessStatics;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import standin.StandInServer;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import com.torrarex.swal.tm.app.ProcessStatics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The Volley path: RequestManager's queue with the app's authorized requests. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        ProcessStatics.reset();
    }

    @Test
    public void authorizedRequestCarriesTheStoredTokenAndQuery() throws Exception {
        // A LinkedHashMap keeps the parameters in insertion order when buildQuery appends them to
        // the sync URL.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("lastSyncTime", "0");
        String url = "https://mobility.fieldapp.example/AppServWeb/api/FOMobilityAppWebService/sync-data/1101"
                + RequestManager.buildQuery(params);

        AppPreferences prefs = AppPreferences.getInstance();
        // The token comes from logging user T01 into the server's store, so the stored token
        // matches one the server issued; once it is removed, the same URL answers 401.
        prefs.editor.putString(prefs.tokenKey, server.store().login(server.store().user("T01"), null, 19L).token).commit();
        assertTrue(send(url).toString().contains("zippedFilePath"));

        prefs.editor.remove(prefs.tokenKey).commit();
        assertEquals("401", send(url));
    }

    /** The JSON answer, or the error's status code. */
    private static Object send(String url) throws InterruptedException {
        // Either callback fills result, the success one with the JSONObject and the error one with
        // the HTTP status code as a string. The loop idles the main looper every 50 ms for up to
        // 30 seconds, and null comes back if neither callback fires in time.
        AtomicReference<Object> result = new AtomicReference<>();
        AuthJsonObjectRequest request = new AuthJsonObjectRequest(Request.Method.GET, url, null,
                (JSONObject response) -> result.set(response),
                (VolleyError error) -> result.set(String.valueOf(error.networkResponse.statusCode)));
        RequestManager.getInstance().addToRequestQueue(request);
        long end = System.currentTimeMillis() + 30000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return result.get();
    }
}
