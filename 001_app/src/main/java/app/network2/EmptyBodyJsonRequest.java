/*
 * A Volley JSON object request that sends the stored auth token and accepts an empty response
 * body. An empty body is parsed as an empty object instead of failing.
 */
package app.network2;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import app.db.AppPreferences;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public class EmptyBodyJsonRequest extends JsonObjectRequest
{
    public EmptyBodyJsonRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
    {
        // A null body makes Volley's url-only constructor issue a GET without a body.
        super(url, null, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders()
    {
        return Collections.singletonMap("Authorization", AppPreferences.getInstance().getAuthToken());
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response)
    {
        try
        {
            // An empty body would fail JSON parsing, so it is replaced with "{}" and the parent
            // parser yields an empty JSONObject.
            if (response.data.length == 0)
            {
                // The response is rebuilt with its original status, headers and notModified flag;
                // UTF-8 is always supported, so the empty catch never runs.
                byte[] responseData = "{}".getBytes("UTF8");
                response = new NetworkResponse(response.statusCode, responseData, response.headers, response.notModified);
            }
        }

        catch (UnsupportedEncodingException e)
        {
        }

        return super.parseNetworkResponse(response);
    }
}
