/*
 * Shows the distributor outstanding report as a web page inside a screen with a toolbar and a side
 * drawer. onCreate sets the report layout through the overridden setContentView, and each
 * setContentView overload then runs setUpReportView. setUpReportView binds the inherited view
 * fields and wires the toolbar, drawer toggle and drawer menu clicks. It then builds the page
 * address from the inherited url and loads it in the WebView. Because setUpReportView appends the
 * page path to url on every run, the screen relies on content being set only once.
 */
package com.torrarex.swal.tm.zmm.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import androidx.appcompat.app.ActionBarDrawerToggle;

import app.ui.screens.HomeMenuClickListener;
import app.report2.ViewUtils;
import app.ui.webview.DistributorActivity;
import app.ui.webview.DistributorWebClient;
import app.util.AppUtils;
import app.text.StringUtils;

import com.torrarex.swal.tm.R;

/**
 * Final, so no subclass can change the setContentView and setUpReportView chain; the fields it
 * assigns are inherited from DistributorActivity.
 */
public final class DistributorDetailsReport_ extends DistributorActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zmm_activity_report);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Goes to the AppCompat delegate instead of calling super.setContentView(int), so the
        // superclass's version of this overload does not run before the setup.
        this.getDelegate().setContentView(layoutResID);
        this.setUpReportView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.setUpReportView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.getDelegate().setContentView(view, params);
        this.setUpReportView();
    }

    public final void setUpReportView() {
        // The layout must already be set, since these ids are looked up in it; a missing id leaves
        // a null that fails in the drawer or WebView calls below.
        this.drawerLayout = this.findViewById(R.id.drawer_layout);
        this.webView = this.findViewById(R.id.web_view);
        this.button = this.findViewById(R.id.zmm_btn_distributor_details_report);
        this.progressBar = this.findViewById(R.id.progress_bar);
        this.toolbar = this.findViewById(R.id.toolbar);
        this.scrollView = this.findViewById(R.id.left_drawer);
        // The title is read before the toolbar becomes the action bar and is set again afterwards,
        // so the toolbar shows the activity title.
        this.title = this.getTitle();
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setTitle(this.title);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, this.drawerLayout,
                this.toolbar, R.string.openDrawer, R.string.closeDrawer);

        // The toggle listens to drawer events, and syncState matches its icon to the drawer's
        // current open or closed state.
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        // Marks this report's entry as selected in the drawer menu.
        this.button.setSelected(true);

        // Set on click listener
        ViewUtils.setClickListenerRecursive(scrollView, new HomeMenuClickListener(this));

        // Set Web View client and get URL
        this.url = AppUtils.concatObjects(new StringBuilder(), this.url, "/AppServWeb/faces/pages/distributor_outstanding.xhtml");
        StringUtils.appendAndLog(StringUtils.newBuilder("URL = "), this.url, DistributorActivity.TAG);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods to page scripts as the object
        // android.
        webView.addJavascriptInterface(this, "android");
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new DistributorWebClient(this, this));
        // The load starts only after the settings and the client are in place, so they apply to
        // this first request.
        webView.loadUrl(this.url);

        // Analytics
        AppUtils.trackScreenView("Distributor Details", "ZMM");
    }
}
