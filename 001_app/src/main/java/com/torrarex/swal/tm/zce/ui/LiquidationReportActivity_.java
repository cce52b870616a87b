/*
 * Shows the crop product association page in a web view inside a screen with a toolbar and a side
 * drawer. onCreate inflates the report layout, and each setContentView overload installs its
 * content and then calls initUi. initUi binds the views, wires the drawer toggle and drawer menu,
 * appends the page path to the inherited url and loads it. The web view skips its cache, runs
 * JavaScript, and exposes this activity as android, while a CropWebViewClient built with this
 * activity receives the page events.
 */
package com.torrarex.swal.tm.zce.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.report2.ViewUtils;
import app.text.StringUtils;
import app.ui.screens.HomeMenuClickListener;
import app.ui.web2.CropWebActivity;
import app.ui.web2.CropWebViewClient;
import app.util.AppUtils;

import com.torrarex.swal.tm.R;

public final class LiquidationReportActivity_ extends CropWebActivity {
    /**
     * The layout is inflated through the overridden setContentView(int), so initUi runs inside
     * this call.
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
        // The delegate installs the layout first, so the views that initUi finds already exist.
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
        // If an id is missing from the layout, its field stays null and a later call on it throws.
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.web_view);
        drawerLayout   = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        scrollView = (ScrollView) findViewById(R.id.left_drawer);
        setSupportActionBar(toolbar);
        // The title is read before it is set again after the toolbar becomes the action bar, so
        // the toolbar shows the activity title.
        title=getTitle();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(title);

        // The toggle links the toolbar's navigation button to the drawer; syncState sets its icon
        // to the drawer's current state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.openDrawer, R.string.closeDrawer);
        drawerLayout.setDrawerListener(drawerToggle);

        drawerToggle.syncState();

        // Every clickable view under the drawer gets the shared home menu listener; unlike the
        // other report screens, no menu entry is marked selected.
        ViewUtils.setClickListenerRecursive(scrollView, new HomeMenuClickListener(this));
        // The path is appended to whatever url already holds, so each initUi call extends it by
        // the path once more.
        url = AppUtils.concatObjects(new StringBuilder(), url, "/AppServWeb/faces/pages/crop_product_association.xhtml");
        StringUtils.appendAndLog(StringUtils.newBuilder("URL = "), url, TAG);
        // Every load bypasses the cache, and page scripts reach this activity through the object
        // name android.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "android");
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new CropWebViewClient(this, this));
        webView.loadUrl(url);

        AppUtils.trackScreenView("Liquidation Report", "ZCE");
    }
}
