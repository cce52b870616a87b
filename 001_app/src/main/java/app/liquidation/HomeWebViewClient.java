/*
 * WebViewClient for the home screen's WebView that shows HomeScreenTabActivity's progress bar when
 * a page starts loading and hides it when the page finishes. Every other callback is inherited
 * from NetworkAwareWebViewClient.
 */
package app.liquidation;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import app.ui.webview2.NetworkAwareWebViewClient;

import com.torrarex.swal.tm.rm.ui.HomeScreenTabActivity;

public class HomeWebViewClient extends NetworkAwareWebViewClient {

    public final HomeScreenTabActivity activity;

    public HomeWebViewClient(HomeScreenTabActivity activity, Context context) {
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
}
