/*
 * Runs the home screen: a WebView that signs in by posting stored credentials, a navigation
 * drawer, a last-sync label and an options menu. onCreate either hands off to a logout service
 * when an upgrade flag is set, or schedules a daily reminder alarm, starts a sync, binds views,
 * registers itself with both preference stores and loads the page through onReload. Preference
 * changes refresh the last-sync label on the UI thread, and onDestroy removes the registrations
 * made in onCreate. onPause and onResume keep isForeground and the shared
 * UpCoreSystem.logoutPending flag in step with whether the screen is visible.
 */
package com.torrarex.swal.tm.rm.ui;

import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.content.WakefulBroadcastReceiver;
import androidx.viewpager.widget.ViewPager;

import app.db.AppPreferences;
import app.crash.Logger2;
import app.common.Preferences;
import app.ui.screens.HomeMenuClickListener;
import app.ui.screens.SyncService;
import app.liquidation.CloseDialogListener;
import app.liquidation.CloseOtherDialogListener;
import app.liquidation.HomeWebViewClient;
import app.liquidation.LastSyncTimeUpdater;
import app.liquidation.SyncClickListener;
import app.report2.ViewUtils;
import app.dialog.ConfirmDialogFragment;
import app.dialog.MessageDialogFragment;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.receivers.DailyReminderOperationService;
import com.torrarex.swal.tm.service.LogoutService;
import com.torrarex.swal.tm.ui.BaseHomeActivity;
import com.torrarex.swal.tm.ui.ResetPasswordActivity_;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class HomeScreenTabActivity
extends BaseHomeActivity
implements AppPreferences.SyncListener, Preferences.ChangeListener
{
  public static final String logTag = HomeScreenTabActivity.class.getSimpleName(); 
  
  public Context activityContext;
  public ProgressBar progressBar;
  public ScrollView navOptionsView;
  public Button homeButton;
  /** The stored credentials as the form that onReload posts to homeUrl. */
  public byte[] loginForm;
  public String homeUrl = "https://app-server.example";
  public AppPreferences screenController;
  public WebView webView;
  public TextView lastSyncDateView;
  public UpCoreSystem upCoreSystem;
  /**
   * True between onResume and onPause; passed to the logout dialog.
   */
  public boolean isForeground;
  /**
   * When set, the next onResume clears it and dismisses the dialog fragment tagged "1" if one is
   * showing.
   */
  public boolean pendingDialogDismiss;
  public PendingIntent reminderIntent;
  public AlarmManager alarmManager;
  public DrawerLayout drawerLayout;
  public Toolbar homeToolbar;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The flag is stored as the string "true" or "false"; when it is missing the default "false"
    // keeps the normal start-up.
    String upgrade = (String)Preferences.getInstance().get("upgrade", "false");
    Logger2.debug("Upgrade Value: ", upgrade);
    if (upgrade.equals("true"))
    {
      // Logout runs in a service kept awake by WakefulBroadcastReceiver, and finishAffinity closes
      // this and every activity below it in the task; returning skips all setup, since no layout
      // has been set.
      WakefulBroadcastReceiver.startWakefulService(this, new Intent(this, LogoutService.class));
      finishAffinity();
      return;
    }
    this.alarmManager = ((AlarmManager)getSystemService("alarm"));
    Intent reminderServiceIntent = new Intent(this, DailyReminderOperationService.class);
    // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every onCreate, so
    // setRepeating replaces the earlier alarm instead of adding another.
    this.reminderIntent = PendingIntent.getService(this, 0, reminderServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    Calendar firstReminder = Calendar.getInstance();
        firstReminder.set(Calendar.HOUR_OF_DAY, 8);
        firstReminder.set(Calendar.MINUTE, 0);
        firstReminder.set(Calendar.SECOND, 0);
    // Moves the first alarm to tomorrow once today's 8:00 has passed: at 09:30 it fires tomorrow
    // at 08:00, at 07:00 it fires today at 08:00.
    if (firstReminder.getTimeInMillis() <= System.currentTimeMillis()) {
      firstReminder.add(Calendar.DAY_OF_MONTH, 1);
    }
    // RTC_WAKEUP wakes the device at that wall-clock time, and INTERVAL_DAY repeats it every 24
    // hours.
    this.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstReminder.getTimeInMillis(), AlarmManager.INTERVAL_DAY, this.reminderIntent);
    setContentView(R.layout.rm_activity_home_screen_tab);
    SyncService syncService = new SyncService(this);
    syncService.startSync();
    drawerLayout = ((DrawerLayout)findViewById(R.id.drawer_layout));
    homeToolbar = ((Toolbar)findViewById(R.id.toolbar));
    TabHost tabHost = (TabHost)findViewById(android.R.id.tabhost);
    ViewPager viewPager = (ViewPager)findViewById(R.id.vpgr_root);
    this.navOptionsView = ((ScrollView)findViewById(R.id.include_nav_options));
    this.homeButton = ((Button)findViewById(R.id.rm_btn_home));
    this.lastSyncDateView = ((TextView)findViewById(R.id.txt_last_sync_date));
    this.webView = ((WebView)findViewById(R.id.web_view));
    this.webView.getSettings().setBuiltInZoomControls(true);
    this.progressBar = ((ProgressBar)findViewById(R.id.progress_bar));
    // Visible from the start, before the first page request is made.
    this.progressBar.setVisibility(View.VISIBLE);
    this.activityContext = this;
    this.upCoreSystem = ((UpCoreSystem)getApplicationContext());
    this.screenController = AppPreferences.getInstance();
    setSupportActionBar(homeToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setTitle(R.string.app_name);
    ActionBarDrawerToggle drawerToggle =
        new ActionBarDrawerToggle(this, drawerLayout, homeToolbar, R.string.openDrawer, R.string.closeDrawer);
    drawerLayout.setDrawerListener(drawerToggle);
    drawerToggle.syncState();
    // The public listener list may be null; this registration is matched by the removal in
    // onDestroy, otherwise the Preferences instance would keep holding this activity after it is
    // destroyed.
    List listeners = Preferences.getInstance().listeners;
    if (listeners != null) {
      listeners.add(this);
    }
    this.homeButton.setSelected(true);
    // Fills the last-sync label once at start; later changes refresh it through
    // onPreferenceChanged.
    runOnUiThread(new LastSyncTimeUpdater(this));
    ViewUtils.setClickListenerRecursive(this.navOptionsView, new HomeMenuClickListener(this));
    this.screenController.addListener(this);
    // Forces the menu to be prepared again, which runs onPrepareOptionsMenu.
    invalidateOptionsMenu();
    this.homeUrl += "/PortalAppServWeb/autologin";
    StringBuilder credentials = new StringBuilder();
    // Missing preferences default to empty strings, giving "username=&password=". Uri.encode
    // percent-escapes each value, so "a b&c" becomes "a%20b%26c" and cannot split the form;
    // getBytes uses the platform default charset, UTF-8 on Android.
    LinkedHashMap<String, String> map = new LinkedHashMap<>();
    map.put("username", (String) Preferences.getInstance().get("username", ""));
    map.put("password", (String) Preferences.getInstance().get("pass", ""));
    credentials.append("username=");
    credentials.append(Uri.encode(map.get("username")));
    credentials.append("&");
    credentials.append("password=");
    credentials.append(Uri.encode(map.get("password")));
    this.loginForm = credentials.toString().getBytes();
    this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    this.webView.getSettings().setAppCacheEnabled(false);
    this.webView.getSettings().setJavaScriptEnabled(true);
    // Page JavaScript reaches onReload through the name "android".
    this.webView.addJavascriptInterface(this, "android");
    this.webView.getSettings().setBuiltInZoomControls(true);
    this.webView.getSettings().setLoadsImagesAutomatically(true);
    this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    this.webView.setWebViewClient(new HomeWebViewClient(this, this));
    onReload();
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
  }
  
  @Override
  public void onDestroy()
  {
    // Undoes both registrations from onCreate; the null checks also cover the upgrade path, where
    // screenController was never set and nothing was added.
    List listeners = Preferences.getInstance().listeners;
    if (listeners != null) {
      listeners.remove(this);
    }
    if (this.screenController != null) {
      this.screenController.removeListener(this);
    }
    super.onDestroy();
  }
  
  @Override
  public void onSyncStep(AppPreferences.SyncStep step) {}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_reset_password:
                startActivity(new Intent(this.activityContext, ResetPasswordActivity_.class));
                break;
                
            case R.id.action_re_sync:
                FragmentManager fragmentManager = getFragmentManager();
                String syncTitle = "Re-Sync";
                String syncMessage = "Are you sure you want to Re-Sync ?";
                View syncView = getLayoutInflater().inflate(R.layout.dialog_confirmation, null);
                ConfirmDialogFragment syncDialog = ConfirmDialogFragment.newInstance(syncTitle, syncMessage, syncView);
                // OK runs SyncClickListener and Cancel runs CloseDialogListener, each built with
                // this activity and the dialog.
                syncDialog.okClickListener = new SyncClickListener(this, syncDialog);
                syncDialog.cancelClickListener = new CloseDialogListener(this, syncDialog);
                syncDialog.show(fragmentManager, "");
                break;
                
            case R.id.action_logout:
                UpCoreSystem.showLogoutDialog(this, this.isForeground);
                break;
                
            case R.id.action_about_us:
                String aboutUsTitle = "About Us";
                String aboutUsMessage = "Unknown";
                // The message starts as "Unknown"; if the package lookup throws, the employee line
                // set before it remains, e.g. "Logged in employee : user1\n" with no version line.
                try
                {
                    aboutUsMessage = "Logged in employee : " + (String)Preferences.getInstance().get("username", "") + "\n";
                    aboutUsMessage = aboutUsMessage + "Version : " + this.upCoreSystem.getPackageManager().getPackageInfo(this.upCoreSystem.getPackageName(), 0).versionName;
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    Logger2.error(logTag, e);
                }
                View aboutUsView = getLayoutInflater().inflate(R.layout.dialog_message, null);
                MessageDialogFragment aboutUsDialog = MessageDialogFragment.newInstanceWithView(aboutUsTitle, aboutUsMessage, aboutUsView);
                aboutUsDialog.okListener = new CloseOtherDialogListener(this, aboutUsDialog);
                aboutUsDialog.show(getFragmentManager(), "");
                break;
        }
        // Every branch, and any unmatched item, still reaches the superclass, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
  
  @Override
  public void onPause()
  {
    this.isForeground = false;
    // logoutPending is static on UpCoreSystem, so code outside this activity can see whether the
    // home screen is in front.
    UpCoreSystem.logoutPending = false;
    super.onPause();
  }
  
  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    // Runs each time the menu is prepared, so the logout entry never shows in this screen's menu.
    menu.findItem(R.id.action_logout).setVisible(false);
    return super.onPrepareOptionsMenu(menu);
  }
  
  @JavascriptInterface
  public void onReload()
  {
    // Methods called from page JavaScript run on a WebView background thread, while WebView calls
    // must run on the UI thread, so the request is queued through post.
    this.webView.post(new Runnable()
    {
      @Override
      public void run()
      {
        // Each reload posts the credentials again to the login address rather than reloading the
        // current page.
        webView.postUrl(homeUrl, loginForm);
      }
    });
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    Logger2.log(4, logTag, "Resuming home screen");
    this.isForeground = true;
    UpCoreSystem.logoutPending = true;
    // The flag is cleared before dismissing, so one request leads to at most one dismissal.
    if (this.pendingDialogDismiss)
    {
      this.pendingDialogDismiss = false;
      if (1 != 0)
      {
        // The tag is the string "1"; when no fragment carries it, nothing is dismissed.
        Fragment dialog = getFragmentManager().findFragmentByTag(Integer.toString(1));
        if (dialog != null) {
          ((DialogFragment)dialog).dismiss();
        }
      }
      else
      {
        this.pendingDialogDismiss = true;
      }
    }
  }
  
  @Override
  public void onPreferenceChanged(String key, Object oldValue, Object newValue)
  {
    // The change may arrive on any thread, so the label update is posted to the UI thread.
    runOnUiThread(new LastSyncTimeUpdater(this));
  }
}
