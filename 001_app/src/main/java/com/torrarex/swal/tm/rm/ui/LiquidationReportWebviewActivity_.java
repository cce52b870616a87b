/*
 * Shows the crop–product association page in a WebView with a drawer. onCreate sets the layout
 * through the superclass setContentView, bypassing this class's overrides, then calls
 * initWebScreen once; the overrides make any later setContentView call rebuild the screen.
 * initWebScreen binds inherited fields, sets up the drawer, appends the page path to the inherited
 * url, configures the WebView and then calls onReload.
 */
package com.torrarex.swal.tm.rm.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;

import app.crash.Logger2;
import app.liquidation.ProductAssociationActivity;
import app.liquidation.ProductDrawerToggle;
import app.liquidation.ProductWebViewClient;
import app.report2.ViewUtils;
import app.util.AppUtils;

import com.torrarex.swal.tm.R;

public final class LiquidationReportWebviewActivity_
            extends ProductAssociationActivity {
      public final void initWebScreen() {

        drawerLayout =((DrawerLayout)findViewById(R.id.drawer_layout));

        webView = ((WebView)findViewById(R.id.web_view));

        progressBar = ((ProgressBar)findViewById(R.id.progress_bar));

        // Both titles start equal to the activity title.
        openedTitle = (closedTitle = getTitle());

        ViewUtils.setupDrawer(this, drawerLayout);

        drawerToggle = new ProductDrawerToggle(this, this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);

        drawerLayout.setDrawerListener(drawerToggle);

        // Appended to whatever url holds, so initWebScreen must run once per instance; a second
        // run would repeat the path.
        url = (url + "/PortalAppServWeb/faces/pages/crop_product_association.xhtml");

        Logger2.debug(TAG, "URL = " + url);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setAppCacheEnabled(false);

        webView.getSettings().setJavaScriptEnabled(true);

        // Page JavaScript can call this activity's @JavascriptInterface methods through the name
        // "android".
        webView.addJavascriptInterface(this, "android");

        webView.getSettings().setBuiltInZoomControls(false);

        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new ProductWebViewClient(this, this));

        // Called after url, the settings, the bridge and the client are in place.
        onReload();

        AppUtils.trackScreenView("Liquidation Report", "RM");
          
          // Logged after onReload returns, marking the end of setup.
          Logger2.log(4, ProductAssociationActivity.TAG, "after on reload");


      }

      @Override
      public void onCreate(Bundle savedInstanceState)
      {
        super.onCreate(savedInstanceState);
        // The distributor details layout is reused, so it must hold the drawer, WebView and
        // progress bar ids looked up above.
        super.setContentView(R.layout.rm_activity_distributor_details);
        initWebScreen();
      }

      @Override 
        public void setContentView(View view, ViewGroup.LayoutParams params) { 
         super.setContentView(view,params); 
         initWebScreen(); 
         } 
      @Override 
        public void setContentView(int layoutResID) { 
         super.setContentView(layoutResID); 
         initWebScreen(); 
         } 
      @Override 
        public void setContentView(View view) { 
          super.setContentView(view); 
          initWebScreen(); 
          }
}
