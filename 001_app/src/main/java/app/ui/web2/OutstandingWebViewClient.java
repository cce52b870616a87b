/*
 * WebView client that toggles the activity's progress bar around page loads and steers navigation:
 * a URL containing "login.xhtml" leads to a form post of the saved username and password to the
 * autologin address, and any other URL sets the distributor outstanding page as the activity's url
 * and reloads it.
 */
package app.ui.web2;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import app.text.StringUtils;
import app.crash.Logger2;
import app.ui.webview2.NetworkAwareWebViewClient;
import app.common.Preferences;

import java.util.LinkedHashMap;

public class OutstandingWebViewClient extends NetworkAwareWebViewClient {

	public final OutstandingWebActivity activity;

	public OutstandingWebViewClient(OutstandingWebActivity activity,
									Context context) {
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

		Logger2.log(Log.INFO, OutstandingWebActivity.TAG, "Override url: " + url);

		if (url.contains("login.xhtml")) {
			Logger2.log(Log.INFO, OutstandingWebActivity.TAG, "autologin url");
			activity.url = "https://mobility.company.example/AppServWeb/autologin";
			final String username = (String) Preferences.getInstance().get("username", "");
			final String password = (String) Preferences.getInstance().get("pass", "");
			LinkedHashMap params = StringUtils.mapOf("username", username, "password", password);
			StringUtils.postForm(view, activity.url, params);

		} else {
			activity.url = "https://mobility.company.example/AppServWeb/faces/pages/distributor_outstanding.xhtml";
			// onReload picks up the url assigned on the line above, because its posted task reads
			// the field later.
			activity.onReload();
		}
		// With false, the WebView still loads the requested URL in addition to the post or reload
		// above.
		return false;
	}
}
