/*
 * Sets up the retailer details report on top of RetailerWebActivity. onCreate installs the layout
 * by resource id, and the overriding setContentView(int) then runs initRetailerPage. That method
 * binds the toolbar, drawer menu and web view, selects this screen's drawer button and loads the
 * retailer page. The layout is the distributor-details one, so it must also contain the retailer
 * report button id, or setSelected has no view to act on.
 */
package com.torrarex.swal.tm.zm.ui;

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

import app.ui.screens.HomeMenuClickListener;
import app.report2.ViewUtils;
import app.util.AppUtils;
import app.web.RetailerWebActivity;
import app.web.RetailerWebViewClient;
import app.crash.Logger2;

import com.torrarex.swal.tm.R;

public final class RetailerDetailsReportActivity_ extends RetailerWebActivity {
    /**
     * Needs the layout already set. The page path is appended to the inherited url, so every call
     * adds it again.
     */
    public final void initRetailerPage() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        button = (Button) findViewById(R.id.zm_btn_retailer_details_report);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.web_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        scrollView = (ScrollView) findViewById(R.id.left_drawer);
        title = getTitle();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);
        ActionBarDrawerToggle zmDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.openDrawer, R.string.closeDrawer);
        drawerLayout.setDrawerListener(zmDrawerToggle);
        // syncState matches the toolbar's drawer icon to the drawer's current open or closed
        // state.
        zmDrawerToggle.syncState();

        button.setSelected(true);
        ViewUtils.setClickListenerRecursive(scrollView, new HomeMenuClickListener(this));
        url += "/PortalAppServWeb/faces/pages/retailer.xhtml";
        Logger2.log(TAG, "URL = " + url);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach this activity's @JavascriptInterface methods through the global name
        // android.
        webView.addJavascriptInterface(this, "android");
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new RetailerWebViewClient(this, this));
        onReload();
        AppUtils.trackScreenView("Retailer Details", "ZM");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_activity_distributor_details);

    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initRetailerPage();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates through the AppCompat delegate and then runs the setup. onCreate takes this
        // path.
        getDelegate().setContentView(layoutResID);
        initRetailerPage();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
        initRetailerPage();
    }
}
