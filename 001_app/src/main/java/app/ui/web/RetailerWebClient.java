/*
 * Drives RetailerActivity's WebView. It shows the progress bar while a page loads and hides it
 * when loading finishes. On each link navigation it either logs in or goes to the retailer page. A
 * URL containing login.xhtml makes it post the saved username and password to the autologin
 * address. Any other URL sets the activity's url to the retailer page and reloads it.
 */
package app.ui.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import java.util.LinkedHashMap;

import app.crash.Logger2;
import app.common.Preferences;
import app.ui.webview2.NetworkAwareWebViewClient;
import app.text.StringUtils;

public class RetailerWebClient extends NetworkAwareWebViewClient {
    public final RetailerActivity activity;

    public RetailerWebClient(RetailerActivity activity, final Context context) {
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

    /**
     * Returns false, so the WebView also loads the requested URL besides the post or reload
     * started here.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        Logger2.log(Log.INFO, RetailerActivity.TAG, "Override url: " + url);
        // This is a substring test, so the text can match anywhere in the URL, including in its
        // query string.
        if (url.contains("login.xhtml")) {
            Logger2.log(Log.INFO, RetailerActivity.TAG, "autologin url");
            activity.url = "https://app.example/AppServWeb/autologin";
            // Both values come from Preferences with "" as the default, so missing keys post empty
            // fields.
            LinkedHashMap map = StringUtils.mapOf("username",(String)  Preferences.getInstance().get("username", ""), "password",
                    (String) Preferences.getInstance().get("pass", ""));

            StringUtils.postForm(view, activity.url, map);
        } else {
            // Example: following any link that is not a login page still ends with a reload of the
            // retailer page.
            activity.url = "https://app.example/AppServWeb/faces/pages/retailer.xhtml";
            activity.onReload();
        }
        return false;
    }
}
