/*
 * Hosts a WebView page with a progress bar and a drawer whose indicator is driven by drawerToggle.
 * The url field holds the next address to load. CropWebViewClient stores a page there and then
 * calls onReload to switch the view to it.
 */
package app.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;

import app.crash.Logger2;
import app.common.ToastHelper;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.torrarex.swal.tm.zm.ui.HomeScreenTabActivity;

@EActivity
public class CropWebActivity extends Activity implements View.OnClickListener {
	
  @ViewById public WebView webView;

  @ViewById public ProgressBar progressBar;

  @ViewById public DrawerLayout drawerLayout;
  
  public static final String TAG = CropWebActivity.class.getSimpleName();
  /**
   * CropWebViewClient overwrites this before each of its onReload calls.
   */
  public String url = "https://mobility.portal.example";
  public ActionBarDrawerToggle	drawerToggle;
  public CharSequence	openedTitle;
  public CharSequence	closedTitle;
  @Override
  public void onClick(View v) {
	  switch (v.getId()) {
	  case 0:
	  	ToastHelper.getInstance().show("Called");
	  	onReload();
	  	break;
	
	  }
  }
  
  /**
   * The annotation lets page JavaScript call this once the object is added to the WebView. Such
   * calls arrive off the UI thread, so the load is posted to the WebView's thread, and url is read
   * only when the post runs.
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
    // drawerToggle must be assigned before this point; syncState aligns the indicator with the
    // drawer state restored during onCreate.
    drawerToggle.syncState();
  }
  
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items the toggle does not handle return false here without reaching the superclass.
		if(drawerToggle.onOptionsItemSelected(item))
			return true;
		return false;
	}
}
