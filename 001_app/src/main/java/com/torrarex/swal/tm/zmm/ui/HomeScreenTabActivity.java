/*
 * Runs the home screen. After an upgrade check, onCreate schedules a daily 08:00 service alarm,
 * starts a sync, and lays out the toolbar, drawer menu and last-sync label. It then posts the
 * stored username and password form to the autologin address in the WebView. The activity
 * registers itself with Preferences and AppPreferences in onCreate, removes itself in onDestroy,
 * and refreshes the last-sync label whenever a preference changes. The options menu opens an about
 * box, a re-sync confirmation and password reset, and showSyncDialog drives the sync error,
 * progress and confirmation dialogs. Page scripts can call onReload through the JavaScript bridge
 * to repeat the post.
 */
package com.torrarex.swal.tm.zmm.ui;

import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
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

import app.common.Preferences;
import app.common.ToastHelper;
import app.crash.Logger2;
import app.db.AppPreferences;
import app.network.RequestManager;
import app.ui.screens.HomeMenuClickListener;
import app.ui.screens.SyncService;
import app.report2.ViewUtils;
import app.ui.webview.DismissClickListener;
import app.ui.webview.HomeScreenWebClient;
import app.ui.webview.LastSyncUpdater;
import app.dialog.ConfirmDialogFragment;
import app.dialog.MessageDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.util.AppUtils;
import app.text.StringUtils;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.receivers.DailyReminderOperationService;
import com.torrarex.swal.tm.service.LogoutService;
import com.torrarex.swal.tm.ui.BaseHomeActivity;
import com.torrarex.swal.tm.ui.ResetPasswordActivity_;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class HomeScreenTabActivity extends BaseHomeActivity implements AppPreferences.SyncListener, Preferences.ChangeListener {

    public static final String              logTag = HomeScreenTabActivity.class.getSimpleName();
    /** The stored credentials as the form that onReload posts to homeUrl. */
    public byte[]                           loginForm;
    /**
     * This is the base address; onCreate appends the autologin path once, so from then on it holds
     * the full address that onReload posts to.
     */
    public String                           homeUrl = "https://mobility.example";
    public Context                          activityContext;
    public UpCoreSystem                     upCoreSystem;
    public AppPreferences                   syncListener;
    public AlarmManager                     alarmManager;
    public PendingIntent                    syncPendingIntent;
    /**
     * When set, onResume clears it and dismisses any dialog fragment tagged "1".
     */
    public boolean                          dialogPending;
    /**
     * True between onResume and onPause; it is passed to the logout dialog and to resetAndSync.
     */
    public boolean                          isForeground;

    // Report Layout
    public ScrollView                       navOptionsView;
    public DrawerLayout                     drawerLayout;
    public Toolbar                          toolbar;
    public Button                           homeButton;
    public TextView                         lastSyncDateView;

    public WebView                          webView;
    public ProgressBar                      progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored value is cast to String; when nothing is stored, the default "false" skips
        // the upgrade branch.
        String upgrade = (String) Preferences.getInstance().get("upgrade", "false");
        Logger2.log("Upgrade Value: ", upgrade);
        // On an upgrade, the logout service starts under a wake lock and every activity in this
        // task is finished. Returning here skips the layout, the alarm and the listener
        // registration, and onDestroy copes with this because syncListener stays null.
        if (upgrade.equals("true")){
            WakefulBroadcastReceiver.startWakefulService(this, new Intent(this, LogoutService.class));
            HomeScreenTabActivity.this.finishAffinity();
            return;
        }

        // The crash handler is installed only after the upgrade check, so the upgrade path runs
        // without it.
        Logger2.installCrashHandler(this, HomeScreenTabActivity.class);

        // setting schedule service
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with the same intent gives the same PendingIntent on every creation.
        // setRepeating with a matching PendingIntent replaces the earlier alarm, so recreating
        // this activity does not stack alarms.
        syncPendingIntent = PendingIntent.getService(this, 0, new Intent(HomeScreenTabActivity.this, DailyReminderOperationService.class), PendingIntent.FLAG_UPDATE_CURRENT);

        // daily repeating alarm
        Calendar calibratedTime = Calendar.getInstance();
        calibratedTime.set(Calendar.HOUR_OF_DAY, 8);
        calibratedTime.set(Calendar.MINUTE, 0);
        calibratedTime.set(Calendar.SECOND, 0);
        // Example: if the screen is created at 09:30, today's 08:00 has passed, so the first run
        // moves to 08:00 tomorrow; at 07:00 it stays today. An exact match also moves a day, so
        // the first trigger is never now or in the past.
        if (calibratedTime.getTimeInMillis() <= System.currentTimeMillis()) {
            calibratedTime.add(Calendar.DAY_OF_MONTH, 1);
        }
        // RTC_WAKEUP fires on wall-clock time and wakes the device; after the first trigger the
        // service repeats about every 24 hours.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calibratedTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, syncPendingIntent);

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.zmm_activity_home_screen_tab);

        new SyncService(this).startSync();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vpgr_root);

        navOptionsView = (ScrollView) findViewById(R.id.include_nav_options);
        homeButton = (Button) findViewById(R.id.zmm_btn_home);
        lastSyncDateView = (TextView) findViewById(R.id.txt_last_sync_date);

        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The progress bar is made visible before the first page request is sent.
        progressBar.setVisibility(View.VISIBLE);

        activityContext = this;
        // The application object has to be an UpCoreSystem, or this cast throws.
        upCoreSystem = (UpCoreSystem) getApplicationContext();
        syncListener = AppPreferences.getInstance();

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.app_name);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.openDrawer, R.string.closeDrawer);

        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        // The activity is added straight to the shared listener list, but only when that list
        // exists; onDestroy removes it the same way.
        List<Preferences.ChangeListener> preferenceChangeListeners = Preferences.getInstance().listeners;
        if(preferenceChangeListeners !=null) {
            preferenceChangeListeners.add(this);
        }

        homeButton.setSelected(true);

        // onCreate runs on the UI thread, so runOnUiThread runs this label update at once.
        runOnUiThread(new LastSyncUpdater(this));

        // Set on click listener
        ViewUtils.setClickListenerRecursive(navOptionsView, new HomeMenuClickListener(this));

        // Paired with removeListener in onDestroy.
        syncListener.addListener(this);

        // Makes the menu prepare again, which runs onPrepareOptionsMenu and hides the logout item.
        invalidateOptionsMenu();

        // Set Web View client and get URL
        homeUrl = AppUtils.concatObjects(new StringBuilder(), homeUrl, "/AppServWeb/autologin");
        String loginUrl = homeUrl;
        // The stored "username" and "pass" values go into the form as "username" and "password"; a
        // missing value becomes an empty string.
        LinkedHashMap<String, String> reportUrlParameters = StringUtils.mapOf(
                "username", (String) Preferences.getInstance().get("username", ""),
                "password", (String) Preferences.getInstance().get("pass", ""));
        loginForm = StringUtils.formOf(reportUrlParameters);
        // the logged URL leaves out the credentials
        StringUtils.appendAndLog(StringUtils.newBuilder("URL = "), loginUrl, logTag);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods, here onReload, to page scripts as
        // the object android.
        webView.addJavascriptInterface(this, "android");
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new HomeScreenWebClient(this, this));
        // The first load goes through onReload, so the first load and any reload from a script
        // send the same POST.
        onReload();

        // Analytics
        AppUtils.trackScreenView("Home Screen", "ZMM");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onPause() {
        // The static logoutPending flag is true while this screen is resumed and false from the
        // moment it pauses.
        this.isForeground = false;
        UpCoreSystem.logoutPending = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.log(Log.INFO, logTag, "Resuming home screen");
        this.isForeground = true;
        UpCoreSystem.logoutPending = true;
        // When a dialog was left pending, the flag is cleared and any fragment tagged "1" is
        // dismissed; the cast assumes that fragment is a DialogFragment.
        if (dialogPending) {
            dialogPending = false;
            boolean dialogShown = false;
            if (!dialogShown) {
                Fragment oldFragment = getFragmentManager().findFragmentByTag("1");
                if (oldFragment != null) {
                    ((DialogFragment) oldFragment).dismiss();
                }
            } else {
                dialogPending = true;
            }
        }


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_logout:
                // Passes whether this screen is in the foreground along with the activity.
                UpCoreSystem.showLogoutDialog(HomeScreenTabActivity.this, this.isForeground);
                break;

            case R.id.action_about_us:
                // If the package lookup throws, message keeps the employee line assigned just
                // before it and has no version line.
                String message = "Unknown";
                try {
                    message = "Logged in employee : " + (String) Preferences.getInstance().get("username", "") + "\n";
                    message = message + "Version : " + upCoreSystem.getPackageManager().getPackageInfo(upCoreSystem.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.getMessage();
                }

                final MessageDialogFragment aboutusDialog = MessageDialogFragment.newInstanceWithView("About Us",
                        message, getLayoutInflater().inflate(R.layout.dialog_message, null));
                aboutusDialog.okListener = new DismissClickListener(this, aboutusDialog);
                aboutusDialog.show(getFragmentManager(), "");
                break;

            case R.id.action_re_sync:
                // re-sync confirmation
                showSyncDialog(4);
                break;

            case R.id.action_reset_password:
                Intent twtIntent = new Intent(activityContext, ResetPasswordActivity_.class);
                startActivity(twtIntent);
                break;

            default:
                break;
        }
        // Every item, handled or not, also goes to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The logout item is hidden each time the menu is prepared.
        menu.findItem(R.id.action_logout).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }


    // Listener methods

    @Override
    public void onSyncStep(AppPreferences.SyncStep step) {
    }

    @Override
    public void onPreferenceChanged(String key, Object previousValue, Object newValue) {
        // Any key change refreshes the last-sync label; runOnUiThread keeps that update on the UI
        // thread whichever thread reports the change.
        runOnUiThread(new LastSyncUpdater(HomeScreenTabActivity.this));
    }

    // 2: sync error, 3: progress, 4: re-sync confirmation
    public final void showSyncDialog(int progressDialog) {
        android.app.FragmentManager fm = getFragmentManager();
        ProgressDialogFragment progressDlg;
        MessageDialogFragment dialog;
        // A code other than 2, 3 or 4 shows nothing.
        switch (progressDialog) {
            case 2:
                dialog = MessageDialogFragment.newInstanceWithView("Error", "Some issue in syncing data. Logging you out. Please contact the admin.", getLayoutInflater().inflate(R.layout.dialog_message, null));
                // OK dismisses the dialog, finishes this activity and then ends the whole process
                // with System.exit(0).
                dialog.okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        HomeScreenTabActivity.this.finish();
                        System.exit(0);
                    }
                };
                dialog.show(fm, "");
                break;
            case 3:
                // The progress dialog cannot be cancelled and is tagged with its code, "3"; no
                // reference to it is kept here.
                progressDlg = ProgressDialogFragment.newInstanceWithCancel("Loading ...", false);
                progressDlg.setCancelable(false);
                progressDlg.show(fm, "" + progressDialog);
                break;
            case 4:
                final ConfirmDialogFragment resyncDialog = ConfirmDialogFragment.newInstance("Re-Sync", "Are you sure you want to Re-Sync ?", getLayoutInflater().inflate(R.layout.dialog_confirmation, null));
                resyncDialog.okClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation closes first; with no network only a toast appears and
                        // no sync starts.
                        resyncDialog.dismiss();
                        // check internet
                        if (!RequestManager.getInstance().isNetworkAvailable()) {
                            ToastHelper.getInstance().show("Check your internet connection");
                            return;
                        }
                        // The progress dialog goes up before resetAndSync is called, so it shows
                        // while the reset and sync run.
                        showSyncDialog(3);
                        UpCoreSystem.resetAndSync(isForeground, HomeScreenTabActivity.this);
                    }
                };
                resyncDialog.cancelClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resyncDialog.dismiss();
                    }
                };
                resyncDialog.show(fm, "");
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Both registrations from onCreate are undone here; the null check on syncListener covers
        // the early return on upgrade.
        List<Preferences.ChangeListener> preferenceChangeListeners = Preferences.getInstance().listeners;
        if(preferenceChangeListeners !=null) {
            preferenceChangeListeners.remove(this);
        }
        if (syncListener != null) {
            syncListener.removeListener(this);
        }
        super.onDestroy();
    }

    // Web Report methods
    @JavascriptInterface
    public void onReload() {
        // Methods called through the JavaScript interface arrive off the UI thread, and WebView
        // must be used on its own thread, so the post is queued with webView.post; homeUrl and
        // loginForm are read when it runs.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.postUrl(homeUrl, loginForm);
            }
        });
    }

}
