/*
 * Web client for the crop product screen that shows the activity's progress bar while a page loads
 * and steers navigation. A login page is answered by posting saved credentials to the autologin
 * address. Any other address makes the activity reload the crop product association page.
 */
package app.ui.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import app.crash.Logger2;
import app.common.Preferences;
import app.ui.webview2.NetworkAwareWebViewClient;
import app.text.StringUtils;

import java.util.LinkedHashMap;

public class CropProductWebClient extends
NetworkAwareWebViewClient {

public final CropProductActivity activity;

public CropProductWebClient(CropProductActivity activity, Context context) {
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
Logger2.log(Log.INFO, CropProductActivity.TAG,"Override url: "+url);
if(url.contains("login.xhtml")){
Logger2.log(Log.INFO, CropProductActivity.TAG,"autologin url");
activity.url="https://app.portal.example/AppServWeb/autologin";

// Credentials come from Preferences with empty-string defaults, and the stored values must be
// strings or these casts throw.
LinkedHashMap<String, String> hashMap = StringUtils.mapOf("username",(String) Preferences.getInstance().get("username",""),"password",(String) Preferences.getInstance().get("pass",""));
StringUtils.postForm(view, activity.url, hashMap);
}else {
activity.url = "https://app.portal.example/AppServWeb/faces/pages/crop_product_association.xhtml";
activity.onReload();
}
// Returning false still lets the WebView load the requested address itself.
return false;
}



}
