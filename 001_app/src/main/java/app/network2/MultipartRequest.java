/*
 * Volley calls getHeaders, getBodyContentType and getBody when it sends the request. The boundary
 * is fixed once per request object, and both the content type and the body read that same field.
 * parseNetworkResponse wraps the raw response with cache headers parsed from it, and
 * deliverResponse hands it to the listener given at construction.
 */
package app.network2;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.db.AppPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * A multipart/form-data request with the Authorization header: one part per entry of
 * getFileUploads(), named by its key and carrying the upload's file name, type and bytes. The
 * listener gets the raw NetworkResponse.
 */
public abstract class MultipartRequest extends Request<NetworkResponse> {

    public final Response.Listener<NetworkResponse> listener;
    /**
     * The same value must appear in the content type and in every delimiter of getBody, which is
     * why both read this field.
     */
    public final String boundary = "----MultipartBoundary" + System.currentTimeMillis();

    public MultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /** The parts to send, by part name. */
    public abstract Map<String, FileUpload> getFileUploads();

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Only this one header is sent. Collections.singletonMap returns an immutable map.
        return Collections.singletonMap("Authorization", AppPreferences.getInstance().getAuthToken());
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, FileUpload> part : getFileUploads().entrySet()) {
                FileUpload upload = part.getValue();
                // A part with a null mime type is sent as application/octet-stream.
                String type = upload.mimeType == null ? "application/octet-stream" : upload.mimeType;
                out.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\"" + upload.fileName + "\"\r\n"
                        + "Content-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                // The raw bytes follow the blank line that ends the part headers. The CRLF after
                // them comes before the next delimiter.
                out.write(upload.content);
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            // The closing delimiter ends with two extra dashes. With an empty map, the body is
            // this line alone.
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A write failure is reported as AuthFailureError, the only checked exception getBody
            // may throw.
            throw new AuthFailureError("The multipart body could not be written", e);
        }
        return out.toByteArray();
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }
}
