/*
 * Shows the distributor outstanding page in a web view inside a screen with a toolbar and a side
 * drawer. onCreate inflates the report layout, and each setContentView overload installs its
 * content and then calls initUi. initUi binds the views, wires the drawer toggle and drawer menu,
 * appends the page path to the inherited url and loads it. The web view skips its cache, runs
 * JavaScript, and exposes this activity to page scripts under the name android. An
 * OutstandingWebViewClient built with this activity receives the page events.
 */
package com.torrarex.swal.tm.zce.ui;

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

import app.report2.ViewUtils;
import app.text.StringUtils;
import app.ui.screens.HomeMenuClickListener;
import app.ui.web2.OutstandingWebActivity;
import app.ui.web2.OutstandingWebViewClient;
import app.util.AppUtils;

import com.torrarex.swal.tm.R;

public final class DistributorDetailsReport_ extends OutstandingWebActivity {

    /**
     * The layout is inflated through the overridden setContentView(int) below, so initUi runs
     * inside this call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zce_activity_report);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.initUi();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The delegate installs the layout first, so the views that initUi looks up already exist
        // when it runs.
        getDelegate().setContentView(layoutResID);
        this.initUi();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
        this.initUi();
    }

    // Binds the views of the inflated layout and loads the report page.
    public final void initUi() {
        // Each id must exist in the inflated layout; if one is missing, its field stays null and a
        // later call on it throws.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.web_view);
        button = (Button) findViewById(R.id.zce_btn_distributor_details_report);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        scrollView = (ScrollView) findViewById(R.id.left_drawer);
        // The title is read before the toolbar becomes the action bar and set again afterwards, so
        // the toolbar shows the activity title.
        title = getTitle();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);

        // The toggle links the toolbar's navigation button to the drawer; syncState sets the icon
        // to match whether the drawer is open.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.openDrawer, R.string.closeDrawer);

        drawerLayout.setDrawerListener(drawerToggle);

        drawerToggle.syncState();

        // Marks this screen's entry in the drawer as selected; every clickable view under the
        // drawer gets the shared home menu listener.
        button.setSelected(true);
        ViewUtils.setClickListenerRecursive(scrollView, new HomeMenuClickListener(this));
        // The path is appended to whatever url already holds, so each initUi call extends it by
        // the path once more.
        url = AppUtils.concatObjects(new StringBuilder(), url, "/AppServWeb/faces/pages/distributor_outstanding.xhtml");
        StringUtils.appendAndLog(StringUtils.newBuilder("URL = "), url, TAG);
        // Every load goes to the network instead of the cache, and page scripts reach this
        // activity through the object name android.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "android");
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new OutstandingWebViewClient(this, this));
        webView.loadUrl(url);

        AppUtils.trackScreenView("Distributor Details", "ZCE");
    }
}
