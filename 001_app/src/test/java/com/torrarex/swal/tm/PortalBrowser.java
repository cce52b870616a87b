package com.torrarex.swal.tm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.shadow.api.Shadow;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Plays the browser's part for a WebView under Robolectric, which renders nothing: fetches what
 * the WebView was told to load from the server stand-in (posting the form of a postUrl, keeping
 * cookies per host, not following redirects itself), hands each redirect to the app's
 * WebViewClient as a real WebView does, and reports page start and finish to it. The app's code decides what is loaded next.
 */
public final class PortalBrowser {

    private final Map<String, String> cookies = new HashMap<>();
    /** Every URL the WebView loaded or was redirected to, in order. */
    public final List<String> visited = new ArrayList<>();
    /** The form posted to each visited URL, or null where it was fetched with a GET. */
    public final List<String> forms = new ArrayList<>();
    public String page;

    /** Follows the WebView's loads until a page (2xx or 4xx) arrives; returns its HTML. */
    public String follow(WebView view) throws Exception {
        WebViewClient client = shadowOf(view).getWebViewClient();
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(view).getLastLoadedUrl();
        byte[] form = ((PostingWebView) Shadow.extract(view)).postData;
        for (int hops = 0; hops < 10; hops++) {
            visited.add(url);
            forms.add(form == null ? null : new String(form, StandardCharsets.UTF_8));
            HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            String host = c.getURL().getHost();
            if (cookies.containsKey(host)) {
                c.setRequestProperty("Cookie", cookies.get(host));
            }
            if (form != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                c.getOutputStream().write(form);
            }
            int status = c.getResponseCode();
            String setCookie = c.getHeaderField("Set-Cookie");
            if (setCookie != null) {
                cookies.put(host, setCookie.split(";")[0]);
            }
            if (status / 100 == 3) {
                String location = c.getHeaderField("Location");
                c.disconnect();
                String before = shadowOf(view).getLastLoadedUrl();
                boolean handled = client.shouldOverrideUrlLoading(view, location);
                shadowOf(Looper.getMainLooper()).idle();
                String after = shadowOf(view).getLastLoadedUrl();
                if (!after.equals(before) || handled) {
                    // the client loaded a URL of its own choosing (or kept the page)
                    if (after.equals(before)) {
                        return page;
                    }
                    url = after;
                    form = ((PostingWebView) Shadow.extract(view)).postData;
                } else {
                    url = location;
                    form = null;
                }
                continue;
            }
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            client.onPageStarted(view, url, null);
            page = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            client.onPageFinished(view, url);
            shadowOf(Looper.getMainLooper()).idle();
            return page;
        }
        throw new IllegalStateException("too many redirects: " + visited);
    }
}
