package com.torrarex.swal.tm.zm.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;

import app.report2.ViewUtils;
import app.util.AppUtils;
import app.web.CropWebActivity;
import app.web.CropWebViewClient;
import app.web.DrawerToggleListener;
import app.text.StringUtils;

import com.torrarex.swal.tm.R;

public final class LiquidationReportActivity_ extends CropWebActivity{
    public final void initLiquidationPage() {
        webView = (WebView) findViewById(R.id.web_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        closedTitle = openedTitle = getTitle();
        ViewUtils.setupDrawer(this, drawerLayout);
        DrawerToggleListener toggle = (DrawerToggleListener) (drawerToggle = new DrawerToggleListener(this, this
                , drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close));
        drawerLayout.setDrawerListener(toggle);
        url += "/PortalAppServWeb/faces/pages/crop_product_association.xhtml";
        StringUtils.appendAndLog(StringUtils.newBuilder("URL = "), url, TAG);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "android");
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new CropWebViewClient(this, this));
        onReload();
        AppUtils.trackScreenView("Liquidation Report", "ZM");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.zm_activity_distributor_details);
        initLiquidationPage();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initLiquidationPage();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initLiquidationPage();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initLiquidationPage();
    }
}
