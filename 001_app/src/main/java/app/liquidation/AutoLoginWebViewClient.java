/*
 * Drives the WebView of WebViewActivity. The activity's progress bar is visible while a page loads
 * and hidden once it finishes. Navigation is intercepted. A URL containing the login page is
 * answered by posting the stored credentials to the autologin endpoint. Any other URL sets the
 * activity's url to the distributor outstanding page and calls onReload, which posts the load to
 * the WebView.
 */
package app.liquidation;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import app.common.Preferences;
import app.crash.Logger2;
import app.ui.webview2.NetworkAwareWebViewClient;

import app.text.StringUtils;

import java.util.LinkedHashMap;

public class AutoLoginWebViewClient extends NetworkAwareWebViewClient {

    public final WebViewActivity webActivity;

    public AutoLoginWebViewClient(WebViewActivity webActivity, Context context) {
        super(context);
        this.webActivity = webActivity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        webActivity.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        webActivity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger2.log(Log.INFO, WebViewActivity.TAG, "Override url: " + url);
        if (url.contains("login.xhtml")) {
            Logger2.log(Log.INFO, WebViewActivity.TAG, "autologin url");
            webActivity.url = "https://portal.example/AppServWeb/autologin";

            // Credentials come from the Preferences keys "username" and "pass", and each is an
            // empty string when unset.
            LinkedHashMap params = StringUtils.mapOf("username", (String) Preferences.getInstance().get("username", ""),
                                                                          "password", (String) Preferences.getInstance().get("pass", ""));

            StringUtils.postForm(view, webActivity.url, params);
        } else {
            webActivity.url = "https://portal.example/AppServWeb/faces/pages/distributor_outstanding.xhtml";
            webActivity.onReload();
        }

        // Returning false still lets the WebView load the requested URL itself, alongside the POST
        // or reload started above.
        return false;
    }
}
