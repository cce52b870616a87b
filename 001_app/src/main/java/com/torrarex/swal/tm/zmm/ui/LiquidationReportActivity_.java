/*
 * Shows the crop product association page in a WebView for the liquidation report. onCreate sets
 * the report layout through the superclass and then runs setUpReportView itself, and each
 * setContentView overload runs the same setup after the superclass call. The setup binds the
 * drawer, WebView and progress bar, attaches a DrawerToggleListener to the drawer, appends the
 * page path to the inherited url and loads it. Each run appends the path again, so the screen
 * relies on content being set once.
 */
package com.torrarex.swal.tm.zmm.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import app.report2.ViewUtils;
import app.ui.webview.CropProductActivity;
import app.ui.webview.CropProductWebClient;
import app.ui.webview.DrawerToggleListener;
import app.util.AppUtils;
import app.text.StringUtils;

import com.torrarex.swal.tm.R;

public final class LiquidationReportActivity_ extends CropProductActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass overload directly, so this class's setContentView(int) override is
        // not entered from here, and the setup runs on the next line instead.
        super.setContentView(R.layout.zmm_activity_report);
        setUpReportView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setUpReportView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setUpReportView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setUpReportView();
    }

    public final void setUpReportView() {
        // Get layout items
        drawerLayout = findViewById(R.id.drawer_layout);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);

        // Set Left Drawer and Drawer Toggle
        title = drawerTitle = getTitle();
        ViewUtils.setupDrawer(this, drawerLayout);
        drawerToggle = new DrawerToggleListener(this, this, drawerLayout,R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
        // The toggle receives the drawer's open and close events.
        drawerLayout.setDrawerListener(drawerToggle);

        // Set Web View client and get URL
        this.url = AppUtils.concatObjects(new StringBuilder(), this.url, "/AppServWeb/faces/pages/crop_product_association.xhtml");
        StringUtils.appendAndLog(StringUtils.newBuilder("URL = "), this.url, CropProductActivity.TAG);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods to page scripts as the object
        // android.
        webView.addJavascriptInterface(this, "android");
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new CropProductWebClient(this, this));
        // The page loads only after the settings and the client are set, so they apply to this
        // request.
        webView.loadUrl(url);

        // Analytics
        AppUtils.trackScreenView("Liquidation Report", "ZMM");
    }
}
