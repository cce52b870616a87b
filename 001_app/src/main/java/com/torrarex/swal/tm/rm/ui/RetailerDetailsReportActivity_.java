/*
 * Shows a retailer page inside a WebView, framed by a toolbar and a navigation drawer. onCreate
 * sets the layout through the overridden setContentView(int), which hands it to the AppCompat
 * delegate and then runs initLayout, so view lookups happen only after inflation. initLayout fills
 * the inherited view fields, wires the drawer toggle and menu clicks, appends the page path to the
 * inherited url, configures the WebView and calls onReload last.
 */
package com.torrarex.swal.tm.rm.ui;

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

import app.crash.Logger2;
import app.ui.screens.HomeMenuClickListener;
import app.liquidation.AutoLoginClient;
import app.liquidation.WebViewActivity2;
import app.report2.ViewUtils;
import app.util.AppUtils;

import com.torrarex.swal.tm.R;

public final class RetailerDetailsReportActivity_
        extends WebViewActivity2
{

    public final void initLayout() {

        progressBar = ((ProgressBar)findViewById(R.id.progress_bar));
        // The layout set in onCreate is the distributor details one, so it must contain this
        // button id; otherwise findViewById returns null and setSelected below throws.
        actionButton = ((Button)findViewById(R.id.rm_btn_retailer_details_report));
        drawerLayout = ((DrawerLayout)findViewById(R.id.drawer_layout));
        webView = ((WebView)findViewById(R.id.web_view));
        toolbar = ((Toolbar)findViewById(R.id.toolbar));
        scrollView = ((ScrollView)findViewById(R.id.left_drawer));

        title = getTitle();

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(title);

        // syncState must follow setDrawerListener so the toolbar icon matches the drawer's current
        // state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer);

        drawerLayout.setDrawerListener(drawerToggle);

        drawerToggle.syncState();

        actionButton.setSelected(true);

        // Every clickable view under the drawer's scroll view gets the same HomeMenuClickListener.
        ViewUtils.setClickListenerRecursive(scrollView, new HomeMenuClickListener(this));

        // Appended to whatever url holds, so initLayout must run once per instance; each extra
        // setContentView call would repeat the path.
        url = (url + "/PortalAppServWeb/faces/pages/retailer.xhtml");

        Logger2.debug(TAG, "URL = " + url);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setAppCacheEnabled(false);

        webView.getSettings().setJavaScriptEnabled(true);

        // Page JavaScript reaches this activity's @JavascriptInterface methods through the name
        // "android".
        webView.addJavascriptInterface(this, "android");

        webView.getSettings().setBuiltInZoomControls(false);

        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new AutoLoginClient(this, this));

        // Called only after url, the settings, the bridge and the client are set.
        onReload();

        AppUtils.trackScreenView("Retailer Details", "RM");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_activity_distributor_details);
    }

    @Override 
    public void setContentView(View view) { 
         super.setContentView(view); 
         initLayout(); 
        } 
    @Override 
    public void setContentView(int layoutResID) { 
         getDelegate().setContentView(layoutResID); 
         initLayout(); 
        } 
    @Override 
    public void setContentView(View view, ViewGroup.LayoutParams params) { 
         getDelegate().setContentView(view,params); 
         initLayout(); 
        } 
}
