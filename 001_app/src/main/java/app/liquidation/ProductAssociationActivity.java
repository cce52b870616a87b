/*
 * Hosts a WebView for the crop product association page, with a progress bar and a navigation
 * drawer. url holds the page to show. ProductWebViewClient rewrites url and calls onReload, which
 * posts loadUrl to the WebView. onCreate installs the crash handler with HomeScreenTabActivity.
 */
package app.liquidation;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;

import app.crash.Logger2;

import app.text.StringUtils;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.torrarex.swal.tm.rm.ui.HomeScreenTabActivity;

@EActivity
public class ProductAssociationActivity extends Activity {

    public static final String TAG = ProductAssociationActivity.class.getSimpleName();

    @ViewById public WebView webView;
    @ViewById public ProgressBar progressBar;
    @ViewById public DrawerLayout drawerLayout;

    public CharSequence openedTitle;
    public CharSequence closedTitle;

    public androidx.legacy.app.ActionBarDrawerToggle drawerToggle;
    public String url = "https://portal.example";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger2.installCrashHandler(this, HomeScreenTabActivity.class);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // drawerToggle must be assigned before onPostCreate, since syncState is called on it
        // directly.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Items the drawer toggle does not handle return false here rather than going to the
        // superclass.
        return false;
    }

    /**
     * Exposed to page JavaScript, whose calls arrive off the UI thread; posting to the WebView
     * moves the load onto its thread, and url is read only when the runnable runs.
     */
    @JavascriptInterface
    public void onReload() {
        Logger2.log(Log.INFO, TAG, "Reloading web view");
        webView.post(new Runnable() {

            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }
}
