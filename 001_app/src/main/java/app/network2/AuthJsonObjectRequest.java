/*
 * A Volley JSON object request with a caller-chosen method and body that sends the stored auth
 * token as its only header.
 */
package app.network2;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import app.db.AppPreferences;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public class AuthJsonObjectRequest extends JsonObjectRequest
{
    public AuthJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener)
    {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders()
    {
        // The token is read from preferences when Volley asks for headers, not when the request is
        // constructed.
        return Collections.singletonMap("Authorization", AppPreferences.getInstance().getAuthToken());
    }
}
