/*
 * Shows a web page in a WebView with a progress bar and a navigation drawer; AndroidAnnotations
 * injects these views. The url field holds the address to load: CropProductWebClient rewrites it
 * and calls onReload, which loads it on the UI thread. Drawer state and the action bar home item
 * go through drawerToggle.
 */
package app.ui.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.torrarex.swal.tm.fmm.ui.HomeScreenTabActivity;

import app.crash.Logger2;

@EActivity
public class CropProductActivity extends Activity {

    public static final String TAG = CropProductActivity.class.getSimpleName();
    @ViewById
    public WebView webView;

    @ViewById
    public ProgressBar progressBar;

    @ViewById
    public DrawerLayout drawerLayout;

    /**
     * Must be set before onPostCreate runs, because onPostCreate and onOptionsItemSelected both
     * call it.
     */
    public androidx.legacy.app.ActionBarDrawerToggle drawerToggle;

    /**
     * Starts at the site root; the web client replaces it with the autologin or page address
     * before a reload.
     */
    public String url = "https://app.example";

    /**
     * Action bar titles that DrawerToggle shows when the drawer is closed or opened.
     */
    public CharSequence closedTitle, openedTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.installCrashHandler(this, HomeScreenTabActivity.class);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState after creation makes the toggle indicator match the drawer's open or closed
        // state.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toggle handles items here; any other item returns false with no superclass
        // fallback.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public void onReload() {
        // JavaScript interface methods are called off the UI thread, so the load is posted to the
        // WebView. The url value is read when the runnable runs, not when it is posted.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }
}
