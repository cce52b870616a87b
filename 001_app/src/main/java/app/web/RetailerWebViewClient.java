/*
 * Drives the progress bar of a RetailerWebActivity and rewrites each link the page follows. A link
 * to a login page posts the stored username and pass to the autologin address. Any other link sets
 * the activity's url to the retailer page and reloads it.
 */
package app.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import app.crash.Logger2;
import app.ui.webview2.NetworkAwareWebViewClient;
import app.common.Preferences;
import app.text.StringUtils;

import java.util.LinkedHashMap;

public class RetailerWebViewClient extends NetworkAwareWebViewClient {

	public final RetailerWebActivity activity;
	
	public RetailerWebViewClient(RetailerWebActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}
	
	@Override
	public void onPageFinished (WebView view, String url){
	    activity.progressBar.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onPageStarted (WebView view, String url, Bitmap favicon){
	    activity.progressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading (WebView view, String url){
		Logger2.log(Log.INFO, RetailerWebActivity.TAG, "Override url: " + url);
		// A substring test, so a login.xhtml URL with any query string also matches.
		if(url.contains("login.xhtml")){
			Logger2.log(Log.INFO, RetailerWebActivity.TAG, "autologin url");
			activity.url = "https://mobility.portal.example/PortalAppServWeb/autologin";
			// Both values default to empty strings, so the form is posted even when nothing is
			// stored.
			LinkedHashMap<String, String> params = StringUtils.mapOf("username", ((String) Preferences.getInstance().get("username", "")), "password", ((String) Preferences.getInstance().get("pass", "")));
			StringUtils.postForm(view, activity.url, params);
	    }else{
	    	activity.url = "https://mobility.portal.example/PortalAppServWeb/faces/pages/retailer.xhtml";
	    	activity.onReload();
	    }
	    // False lets the WebView go on loading the original URL after either branch has run.
	    return false;
	}
}
