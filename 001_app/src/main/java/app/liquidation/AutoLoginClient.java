/*
 * Drives WebViewActivity2's page loads. It shows the progress bar while a page loads and steers
 * navigation: a URL containing login.xhtml is answered by posting the stored username and password
 * to the auto-login endpoint. Any other URL points the activity back at its retailer page and
 * reloads it. Returning false still lets the WebView load the requested URL.
 */
package app.liquidation;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import java.util.LinkedHashMap;

import app.crash.Logger2;
import app.ui.webview2.NetworkAwareWebViewClient;
import app.common.Preferences;
import app.text.StringUtils;

public class AutoLoginClient extends NetworkAwareWebViewClient {

    public final WebViewActivity2 activity;

    public AutoLoginClient(WebViewActivity2 activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger2.log(Log.INFO, WebViewActivity2.TAG, "Override url: "+url);
        if(url.contains("login.xhtml")) {
            Logger2.log(Log.INFO, WebViewActivity2.TAG, "autologin url");
            activity.url = "https://mobility.example/AppServWeb/autologin";
            // Credentials come from the Preferences keys username and pass; a missing key is sent
            // as an empty string.
            LinkedHashMap hm = StringUtils.mapOf(
                    "username",(String) Preferences.getInstance().get("username",""),
                    "password",(String) Preferences.getInstance().get("pass",""));
            StringUtils.postForm(view, activity.url, hm);
        } else {
            activity.url = "https://mobility.example/AppServWeb/faces/pages/retailer.xhtml";
            // onReload posts the load to the WebView, so it runs after this callback returns and
            // uses the url just set.
            activity.onReload();
        }
        return false;
    }
}
