/*
 * A Volley JSON array request that sends the stored auth token as its Authorization header.
 */
package app.network2;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import app.db.AppPreferences;

import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;

public class AuthJsonArrayRequest extends JsonArrayRequest
{
    public AuthJsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener)
    {
        super(url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders()
    {
        // Replaces all default headers with this one immutable entry; the token is read from
        // preferences each time headers are built.
        return Collections.singletonMap("Authorization", AppPreferences.getInstance().getAuthToken());
    }
}
