/*
 * Shows the crop product association page in a drawer screen. onCreate calls the parent's
 * setContentView directly, skipping this class's overrides, then runs setupReportView once. Every
 * other setContentView overload delegates to the parent and reruns setupReportView, which binds
 * the inherited views, builds the drawer toggle and loads the page.
 */
package com.torrarex.swal.tm.fmm.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;

import app.util.AppUtils;
import app.text.StringUtils;
import app.report2.ViewUtils;
import app.ui.web.CropProductActivity;
import app.ui.web.CropProductWebClient;
import app.ui.web.DrawerToggle;

import com.torrarex.swal.tm.R;

public final class LiquidationReportActivity_
    extends CropProductActivity
{
    @Override
    public void onCreate(
        Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Calling super here bypasses the int override below, which avoids a second
        // setupReportView run alongside the explicit one.
        super.setContentView
            (R.layout.fmm_activity_report);
        setupReportView();
    }

    @Override
    public void setContentView(
        int layoutResId)
    {
        super.setContentView(layoutResId);
        setupReportView();
    }

    @Override
    public void setContentView(
        View view,
        ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        setupReportView();
    }

    @Override
    public void setContentView(
        View view)
    {
        super.setContentView(view);
        setupReportView();
    }

    public final void setupReportView()
    {
        webView = (WebView)
            findViewById(R.id.web_view);
        drawerLayout = (DrawerLayout)
            findViewById(R.id.drawer_layout);
        progressBar = (ProgressBar)
            findViewById(R.id.progress_bar);
        // Both inherited title fields start as the current activity title.
        openedTitle = closedTitle = getTitle();
        ViewUtils.setupDrawer
            (this, drawerLayout);
        drawerToggle = new DrawerToggle
            (this, this, drawerLayout,
                R.drawable.ic_drawer,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);

        // Each run appends the page path to the inherited url again, so a second setContentView
        // call appends it twice.
        url = AppUtils.concatObjects(
            new StringBuilder(), url,
            "/AppServWeb/faces/pages/crop_product_association.xhtml");
        StringUtils.appendAndLog(
            StringUtils.newBuilder("URL = "), url, TAG);

        // With caching off, every load is fetched from the server. Page script reaches this
        // activity's @JavascriptInterface methods as android.
        webView.getSettings()
            .setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings()
            .setAppCacheEnabled(false);
        webView.getSettings()
            .setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "android");
        webView.getSettings()
            .setBuiltInZoomControls(false);
        webView.getSettings()
            .setLoadsImagesAutomatically(true);
        webView.getSettings()
            .setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient
            (new CropProductWebClient(this, this));
        webView.loadUrl(url);
        AppUtils.trackScreenView
            ("Liquidation Report", "FMM");
    }
}
