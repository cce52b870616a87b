/*
 * Hosts a WebView page with a progress bar and a navigation drawer opened from the toolbar's home
 * item. The url field holds the address that onReload loads. LoginWebViewClient sets it to the
 * distributor outstanding page and then calls onReload, so the WebView is moved there.
 */
package app.web;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.crash.Logger2;
import androidx.appcompat.app.AppCompatActivity;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.torrarex.swal.tm.zm.ui.HomeScreenTabActivity;

@EActivity
public class WebPageActivity extends AppCompatActivity {
  @ViewById public WebView webView;

  @ViewById public ProgressBar progressBar;

  @ViewById public DrawerLayout drawerLayout;
  @ViewById
  public Button button;
  public static final String TAG = WebPageActivity.class.getSimpleName();
  /**
   * LoginWebViewClient overwrites this before calling onReload, so a reload loads whatever was
   * stored last.
   */
  public String url = "https://mobility.portal.example";
  public Toolbar toolbar;
  public ScrollView scrollView;
  public CharSequence title;
  
  public WebPageActivity () {
  }

  /**
   * Marked for page JavaScript, whose calls arrive off the UI thread. Posting to the WebView runs
   * loadUrl on the WebView's own thread and reads url at that moment, not when onReload was
   * called.
   */
  @JavascriptInterface
  public void onReload (){
    webView.post(new Runnable(){
      @Override
      public void run (){
    	  webView.loadUrl(url);
      }
    });
  }
  
  @Override
  public void onCreate (Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    Logger2.installCrashHandler(this, HomeScreenTabActivity.class);
  }

  @Override
  public void onPostCreate (Bundle savedInstanceState){
    super.onPostCreate(savedInstanceState);
  }
  
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
 	// the toolbar's home item opens and closes the navigation drawer
 	if (item.getItemId() == android.R.id.home) {
 		// The drawer is anchored at the START edge, so its side follows the layout direction; the
 		// home item closes it when open and opens it otherwise.
 		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
 			drawerLayout.closeDrawer(GravityCompat.START);
 		} else {
 			drawerLayout.openDrawer(GravityCompat.START);
 		}
 		return true;
 	}
 	// Other items go to the superclass, which decides whether they are handled.
 	return super.onOptionsItemSelected(item);
 }
}
