/*
 * Keeps WebView navigation inside the app. Link taps load in the same view only when
 * RequestManager reports a network; otherwise an alert is shown. Load errors swap in a bundled
 * error page.
 */
package app.ui.webview2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.network.RequestManager;

public class NetworkAwareWebViewClient extends WebViewClient {

    public Context context;
    public NetworkAwareWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Replaces the failed page with a local asset, which loads without network.
        view.loadUrl("file:///android_asset/web_error_page.html");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (RequestManager.getInstance().isNetworkAvailable()) {
            view.loadUrl(url);

        }else{

            new AlertDialog.Builder(context)
                    .setTitle("Error")
                    .setMessage("Check your internet connection")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    })
                    .show();

        }
        // Returning true in both branches stops the WebView from loading the URL itself, so
        // offline taps do nothing but show the alert.
        return true;
    }
}
