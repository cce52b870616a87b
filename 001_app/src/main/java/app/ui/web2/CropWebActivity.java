/*
 * Activity that shows a web page in a WebView, with a progress bar and a navigation drawer opened
 * from the toolbar home item. The view fields are bound by AndroidAnnotations from @ViewById, and
 * CropWebViewClient sets url and calls onReload to load a page.
 */
package app.ui.web2;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.crash.Logger2;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.torrarex.swal.tm.zce.ui.HomeScreenTabActivity;

@EActivity
public class CropWebActivity extends androidx.appcompat.app.AppCompatActivity {

    @ViewById
    public WebView webView;

    @ViewById
    public ProgressBar progressBar;

    @ViewById
    public DrawerLayout drawerLayout;

    public Toolbar toolbar;

    public ScrollView scrollView;

    public CharSequence title;

    /**
     * Page that onReload loads; it is read when the posted task runs, so a value set just before
     * onReload is the one used.
     */
    public String url = "https://mobility.company.example";

    public static final String TAG = CropWebActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.installCrashHandler(this, HomeScreenTabActivity.class);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the toolbar's home item opens and closes the navigation drawer
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        // Other menu items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Marked for JavaScript, so pages can call it; such calls arrive off the UI thread, which is
     * why loading is posted to the WebView.
     */
    @JavascriptInterface
    public void onReload() {
        webView.post(new Runnable() {

            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }
}
