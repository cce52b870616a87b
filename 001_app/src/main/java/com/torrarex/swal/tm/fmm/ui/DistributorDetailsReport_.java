/*
 * Shows the distributor outstanding web page inside a drawer screen. onCreate sets the report
 * layout, and every setContentView overload then runs setupReportView. That method binds the
 * inherited view fields, wires the toolbar, drawer toggle and menu clicks, and loads the page. The
 * int and (View, params) overloads go straight to the AppCompat delegate instead of the parent's
 * overrides, while the single-View overload goes through super.
 */
package com.torrarex.swal.tm.fmm.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.util.AppUtils;
import app.text.StringUtils;
import app.ui.screens.HomeMenuClickListener;
import app.report2.ViewUtils;
import app.ui.web.DistributorOutstandingActivity;
import app.ui.web.DistributorOutstandingWebClient;

import com.torrarex.swal.tm.R;

public final class DistributorDetailsReport_
    extends DistributorOutstandingActivity
{
    @Override
    public void onCreate(
        Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This resolves to the int overload below, so setupReportView runs without a separate call
        // here.
        setContentView
            (R.layout.fmm_activity_report);
    }

    @Override
    public void setContentView(
        View view)
    {
        super.setContentView(view);
        setupReportView();
    }

    @Override
    public void setContentView(
        int layoutResId)
    {
        getDelegate().setContentView(layoutResId);
        setupReportView();
    }

    @Override
    public void setContentView(
        View view,
        ViewGroup.LayoutParams params)
    {
        getDelegate().setContentView(view, params);
        setupReportView();
    }

    public final void setupReportView()
    {
        progressBar = (ProgressBar)
            findViewById(R.id.progress_bar);
        webView = (WebView)
            findViewById(R.id.web_view);
        drawerLayout = (DrawerLayout)
            findViewById(R.id.drawer_layout);
        button = (Button)
            findViewById(R.id.fmm_btn_distributor_details_report);
        toolbar = (Toolbar)
            findViewById(R.id.toolbar);
        scrollView = (ScrollView)
            findViewById(R.id.left_drawer);
        // The title is read before the toolbar becomes the action bar and is applied again
        // afterwards, so the toolbar shows the activity's own title.
        titleText = getTitle();

        setSupportActionBar(toolbar);
        getSupportActionBar()
            .setDisplayHomeAsUpEnabled(true);
        setTitle(titleText);

        ActionBarDrawerToggle toggle =
            new ActionBarDrawerToggle
                (this, drawerLayout, toolbar, R.string.openDrawer,
                    R.string.closeDrawer);
        // Calling syncState after registering the toggle aligns its icon with the drawer's current
        // open or closed state.
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        // This highlights this report's entry in the drawer, and
        // ViewUtils.setClickListenerRecursive gives the drawer's views one shared
        // HomeMenuClickListener.
        button.setSelected(true);
        ViewUtils.setClickListenerRecursive
            (scrollView, new HomeMenuClickListener(this));

        // The page path is appended to the inherited url. Because each setContentView call reruns
        // this method, a second call appends the path a second time.
        url = AppUtils.concatObjects
            (
                new StringBuilder(), url,
                "/AppServWeb/faces/pages/distributor_outstanding.xhtml"
            );
        StringUtils.appendAndLog(
            StringUtils.newBuilder("URL = "), url, TAG);

        // With caching off, every load fetches the page from the server.
        webView.getSettings()
            .setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings()
            .setAppCacheEnabled(false);
        webView.getSettings()
            .setJavaScriptEnabled(true);
        // Page script reaches this activity's @JavascriptInterface methods through the global name
        // android.
        webView.addJavascriptInterface(this, "android");
        webView.getSettings()
            .setBuiltInZoomControls(false);
        webView.getSettings()
            .setLoadsImagesAutomatically(true);
        webView.getSettings()
            .setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient
            (new DistributorOutstandingWebClient
                (this, this));
        webView.loadUrl(url);

        AppUtils.trackScreenView
            ("Distributor Details", "FMM");
    }
}
