/*
 * Toggles HomeScreenTabActivity's progress bar: visible when a page starts loading and invisible
 * when it finishes. URL handling is left to NetworkAwareWebViewClient.
 */
package app.ui.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.torrarex.swal.tm.fmm.ui.HomeScreenTabActivity;

import app.ui.webview2.NetworkAwareWebViewClient;

public class HomeWebClient extends NetworkAwareWebViewClient {
    public final HomeScreenTabActivity activity;

    public HomeWebClient(HomeScreenTabActivity activity, final Context context) {
        super(context);
        this.activity = activity;
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so content does not
        // shift.
        activity.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBar.setVisibility(View.VISIBLE);
    }
}
