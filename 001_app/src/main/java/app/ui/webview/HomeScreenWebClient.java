/*
 * Web client for the home tab screen that only ties the activity's progress bar to page loading.
 * The bar is shown when a page starts and hidden when it finishes, and every other callback is
 * left to NetworkAwareWebViewClient.
 */
package app.ui.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import app.ui.webview2.NetworkAwareWebViewClient;

import com.torrarex.swal.tm.zmm.ui.HomeScreenTabActivity;

public class HomeScreenWebClient extends
		NetworkAwareWebViewClient {

	public final HomeScreenTabActivity activity;

	public HomeScreenWebClient(HomeScreenTabActivity activity, Context context) {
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
