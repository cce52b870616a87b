/*
 * Drives the WebView of ProductAssociationActivity. It logs each page start and finish, and shows
 * the progress bar while a page loads. It intercepts navigation: a URL containing the login page
 * is answered by posting the stored credentials to the autologin endpoint. Any other URL points
 * the activity's url at the crop product association page and calls onReload.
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

public class ProductWebViewClient extends NetworkAwareWebViewClient {

    public final ProductAssociationActivity activity;

    public ProductWebViewClient(ProductAssociationActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger2.log(Log.INFO, ProductAssociationActivity.TAG, "on page finished");
        activity.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger2.log(Log.INFO, ProductAssociationActivity.TAG, "on page started");
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger2.log(Log.INFO, ProductAssociationActivity.TAG, "Override url: " + url);
        if (url.contains("login.xhtml")) {
            Logger2.log(Log.INFO, ProductAssociationActivity.TAG, "autologin url");
            activity.url = "https://portal.example/AppServWeb/autologin";

            // Credentials come from the Preferences keys "username" and "pass", and each is an
            // empty string when unset; the autologin URL is also kept in the activity's url.
            LinkedHashMap params = StringUtils.mapOf("username", (String) Preferences.getInstance().get("username", ""),
                                                                          "password", (String) Preferences.getInstance().get("pass", ""));

            StringUtils.postForm(view, activity.url, params);
        } else {
            activity.url = "https://portal.example/AppServWeb/faces/pages/crop_product_association.xhtml";
            activity.onReload();
        }

        // Returning false still lets the WebView load the requested URL itself, alongside the POST
        // or reload started above.
        return false;
    }
}
