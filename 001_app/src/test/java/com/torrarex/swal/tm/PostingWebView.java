package com.torrarex.swal.tm;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView shadow keeps the last loaded URL but drops a postUrl; this one keeps the
 * posted form of the last load too (null after a plain loadUrl), for PortalBrowser to send.
 */
@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {

    public byte[] postData;

    @Implementation
    protected void postUrl(String url, byte[] data) {
        loadUrl(url);
        postData = data;
    }

    @Override
    @Implementation
    protected void loadUrl(String url) {
        postData = null;
        super.loadUrl(url);
    }
}
