/*
 * Shows a portal page in a WebView under a navigation drawer and reloads whatever address is in
 * url on request. The web client rewrites url as pages load and then calls onReload, so url is
 * state shared between the two classes. drawerToggle must be assigned before onPostCreate runs,
 * since syncState is called on it there.
 */
package app.ui.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;

import app.crash.Logger2;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.torrarex.swal.tm.zmm.ui.HomeScreenTabActivity;

@EActivity
public class CropProductActivity extends Activity {

	public static final String TAG = CropProductActivity.class.getSimpleName();
	@ViewById
	public WebView webView;
	@ViewById
	public ProgressBar progressBar;
	@ViewById
	public DrawerLayout drawerLayout;

	public CharSequence title;

	public CharSequence drawerTitle;
	public androidx.legacy.app.ActionBarDrawerToggle drawerToggle;

	public String url = "https://app.portal.example";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger2.installCrashHandler(this, HomeScreenTabActivity.class);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// When the toggle does not handle the item, this returns false without asking the
		// superclass.
		return false;
	}

	/**
	 * Page script calls this off the UI thread, so the load is posted to the WebView. url is read
	 * when the post runs, not when it is queued.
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
