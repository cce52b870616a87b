/*
 * Runs the home screen. onCreate first reads a stored upgrade flag; if it is set, it starts
 * LogoutService and closes the app. Otherwise it schedules a daily 08:00 reminder alarm, starts a
 * sync, wires the drawer and toolbar, and registers with Preferences and AppPreferences as a
 * listener. It then loads the autologin page by posting the stored credentials. onDestroy removes
 * both listener registrations. The resumed flag, kept by onResume and onPause, is passed to the
 * logout and re-sync helpers, and the options menu opens the re-sync confirmation, password reset
 * and about dialogs.
 */
package com.torrarex.swal.tm.zm.ui;

import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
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

import app.ui.screens.HomeMenuClickListener;
import app.ui.screens.SyncService;
import app.report2.ViewUtils;
import app.dialog.ConfirmDialogFragment;
import app.dialog.MessageDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.db.AppPreferences;
import app.crash.Logger2;
import app.network.RequestManager;
import app.util.AppUtils;
import app.web.DismissClickListener;
import app.web.HomeWebViewClient;
import app.web.LastSyncUpdater;
import app.common.Preferences;
import app.common.ToastHelper;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.receivers.DailyReminderOperationService;
import com.torrarex.swal.tm.service.LogoutService;
import com.torrarex.swal.tm.ui.BaseHomeActivity;
import com.torrarex.swal.tm.ui.ResetPasswordActivity_;

import java.util.Calendar;
import java.util.List;

/**
 * Implements both listener interfaces so that sync steps and preference changes reach this screen.
 * A preference change redraws the last-sync text.
 */
public class HomeScreenTabActivity extends BaseHomeActivity implements
        AppPreferences.SyncListener, Preferences.ChangeListener {

    public static final String logTag = HomeScreenTabActivity.class.getSimpleName();
    /** The stored credentials as the form that onReload posts to homeUrl. */
    public byte[] loginForm;
    /**
     * Holds only the base address until onCreate appends the autologin path. onReload posts to
     * whatever value it holds at that moment.
     */
    public String homeUrl = "https://app.example";
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    public AppPreferences dataSyncManager;
    public Context activityContext;
    /**
     * True from onResume until onPause; passed to the logout dialog and to resetAndSync.
     */
    public boolean resumed;

    public ScrollView navOptions;
    public Button homeButton;
    public TextView lastSyncText;
    public ProgressBar progressBar;
    public WebView webView;
    public UpCoreSystem appSystem;
    /**
     * When set, the next onResume clears it and dismisses the fragment tagged "1", if one is
     * showing.
     */
    public boolean dismissPending;

    public AlarmManager alarmManager;
    /**
     * Built with request code 0 and FLAG_UPDATE_CURRENT, so each onCreate gets a PendingIntent
     * equal to the earlier one. setRepeating therefore replaces the existing alarm instead of
     * adding a second one.
     */
    public PendingIntent reminderIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is stored as the string "true" or "false", with "false" used when it is absent.
        String appUpgrade = (String) Preferences.getInstance().get("upgrade", "false");
        Logger2.debug("Upgrade Value: ", appUpgrade);
        if (appUpgrade.equals("true")) {
            Intent intent = new Intent(this, LogoutService.class);
            WakefulBroadcastReceiver.startWakefulService(this, intent);
            // Returning here leaves the views and dataSyncManager unset, which is why onDestroy
            // checks dataSyncManager for null.
            finishAffinity();
            return;
        }
        //------------------- Check Default Reminder Service -----------//
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(this, DailyReminderOperationService.class);
        reminderIntent = PendingIntent.getService(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar updateReminderTIme = Calendar.getInstance();
        updateReminderTIme.set(Calendar.HOUR_OF_DAY, 8);
        updateReminderTIme.set(Calendar.MINUTE, 0);
        updateReminderTIme.set(Calendar.SECOND, 0);
        // Example: at 09:30, today's 08:00:00 has already passed, so the first alarm fires
        // tomorrow at 08:00. At 07:00 it fires today at 08:00.
        if (updateReminderTIme.getTimeInMillis() <= System.currentTimeMillis()) {
            updateReminderTIme.add(Calendar.DAY_OF_MONTH, 1);
        }

        // RTC_WAKEUP uses wall-clock time and wakes the device. From API 19 on, setRepeating is
        // inexact, so delivery can drift from 08:00.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, updateReminderTIme.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, reminderIntent);

        //------------------- Page Content View ----------------//
        setContentView(R.layout.zm_activity_home_screen_tab);
        new SyncService(this).startSync();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vpgr_root);
        navOptions = (ScrollView) findViewById(R.id.include_nav_options);
        homeButton = (Button) findViewById(R.id.zm_btn_home);
        lastSyncText = (TextView) findViewById(R.id.txt_last_sync_date);
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // The bar is shown before the first page load starts.
        progressBar.setVisibility(View.VISIBLE);

        activityContext = this;
        // The cast holds only while the manifest's application class is UpCoreSystem.
        appSystem = (UpCoreSystem) getApplicationContext();

        //-------------- Sync Step Listener ------------//
        dataSyncManager = AppPreferences.getInstance();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.app_name);

        ActionBarDrawerToggle zmDrawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer);
        drawerLayout.setDrawerListener(zmDrawerToggle);
        zmDrawerToggle.syncState();

        List<Preferences.ChangeListener> prefListeners = Preferences.getInstance().listeners;
        // When the list is null, this screen is not told of preference changes.
        if (prefListeners != null) {
            prefListeners.add(this);
        }

        homeButton.setSelected(true);
        // Already on the UI thread here, so runOnUiThread runs the last-sync update at once rather
        // than queueing it.
        runOnUiThread(new LastSyncUpdater(this));
        ViewUtils.setClickListenerRecursive(navOptions, new HomeMenuClickListener(this));

        //---------------------------- WEB PAGE ------------------------------------//
        dataSyncManager.addListener(this);
        // Makes the framework prepare the menu again, which hides the logout item.
        invalidateOptionsMenu();

        homeUrl += "/PortalAppServWeb/autologin";
        // The credentials go into the posted form below, not into the URL or the log
        String loggedUrl = homeUrl;
        // Uri.encode percent-escapes each value, so a password containing & or = cannot split the
        // form; for example a&b is sent as a%26b. getBytes uses the platform default charset.
        loginForm = ("username=" + Uri.encode((String) Preferences.getInstance().get("username", ""))
                + "&password=" + Uri.encode((String) Preferences.getInstance().get("pass", ""))).getBytes();

        Logger2.log(logTag, "URL = " + loggedUrl);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes the @JavascriptInterface methods, here onReload, to page scripts as the global
        // object android.
        webView.addJavascriptInterface(this, "android");
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new HomeWebViewClient(this, this));
        // The first load uses the same path that page scripts call to reload.
        onReload();
        AppUtils.trackScreenView("Home Screen", "ZM");
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in onCreate, so the shared singletons stop holding this
        // activity.
        List<Preferences.ChangeListener> prefListeners = Preferences.getInstance().listeners;
        if (prefListeners != null) {
            prefListeners.remove(this);
        }
        if (dataSyncManager != null) {
            dataSyncManager.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.log(Log.INFO, logTag, "Resuming home screen");

        resumed = true;
        // This static flag follows whether the home screen is in the foreground; onPause clears
        // it.
        UpCoreSystem.logoutPending = true;

        if (dismissPending) {
            dismissPending = false;
            if (true) {
                // The tag is the string "1", and only a DialogFragment registered under that tag
                // is dismissed.
                DialogFragment confirmDialog = (DialogFragment) getFragmentManager().findFragmentByTag(1 + "");
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            } else {
                dismissPending = true;
            }
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        UpCoreSystem.logoutPending = false;
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The logout item is hidden every time the menu is prepared.
        menu.findItem(R.id.action_logout).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_re_sync:
                // Type 4 is the re-sync confirmation in showSyncDialog.
                showSyncDialog(4);
                break;
            case R.id.action_logout:
                UpCoreSystem.showLogoutDialog(HomeScreenTabActivity.this, resumed);
                break;
            case R.id.action_reset_password:
                Intent resetPasswordIntent = new Intent(activityContext, ResetPasswordActivity_.class);
                startActivity(resetPasswordIntent);
                break;
            case R.id.action_about_us:
                String versionName = "Unknown";

                try {
                    // This assignment replaces "Unknown" before getPackageInfo can throw. On
                    // NameNotFoundException the dialog therefore shows only the employee line.
                    versionName = "Logged in employee : " + (String) Preferences.getInstance().get("username", "") + "\n";
                    versionName += "Version : " + appSystem.getPackageManager().getPackageInfo(appSystem.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.getMessage();
                }

                MessageDialogFragment aboutDialog = MessageDialogFragment.newInstanceWithView(
                        "About Us", versionName, getLayoutInflater().inflate(R.layout.dialog_message, null));
                aboutDialog.okListener = new DismissClickListener(HomeScreenTabActivity.this, aboutDialog);
                aboutDialog.show(getFragmentManager(), "");
                break;
        }

        // Every item, handled or not, still reaches the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Page scripts call this off the UI thread. webView.post moves postUrl onto the UI thread,
     * where WebView calls must be made.
     */
    @JavascriptInterface
    public void onReload() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Sends loginForm to homeUrl as a form-encoded POST body.
                webView.postUrl(homeUrl, loginForm);
            }
        });
    }

    /**
     * Types 2, 3 and 4 show the error, progress and confirmation dialogs; any other value shows
     * nothing.
     */
    public final void showSyncDialog(int syncDialogType) {
        final FragmentManager fm = getFragmentManager();

        switch (syncDialogType) {
            case 2: {
                final MessageDialogFragment messageDialog
                        = MessageDialogFragment.newInstanceWithView(
                        "Error", "Some issue in syncing data. Logging you out. Please contact the admin."
                        , getLayoutInflater().inflate(R.layout.dialog_message, null));

                messageDialog.okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                        finish();
                        // Ends the whole process after finishing the activity, not just this
                        // screen.
                        System.exit(0);
                    }
                };
                messageDialog.show(fm, "");
            }
            break;
            case 3: {
                ProgressDialogFragment syncDialog
                        = ProgressDialogFragment.newInstanceWithCancel("Loading ...", false);
                syncDialog.setCancelable(false);
                // The progress dialog is shown under the tag "3", so it can be found later by that
                // tag.
                syncDialog.show(fm, syncDialogType + "");
            }
            break;
            case 4: {
                final ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance("Re-Sync"
                        , "Are you sure you want to Re-Sync ?"
                        , getLayoutInflater().inflate(R.layout.dialog_confirmation, null));
                confirmDialog.okClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        // With no network, only a toast appears and no sync starts.
                        if (!RequestManager.getInstance().isNetworkAvailable()) {
                            ToastHelper.getInstance().show("Check your internet connection");
                        } else {
                            // The non-cancelable progress dialog goes up first, then resetAndSync
                            // receives the current resumed state.
                            showSyncDialog(3);
                            UpCoreSystem.resetAndSync(resumed, HomeScreenTabActivity.this);
                        }
                    }
                };
                confirmDialog.cancelClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                };
                confirmDialog.show(fm, "");
            }
            break;
        }
    }

    @Override
    public void onSyncStep(AppPreferences.SyncStep syncStep) {
    }

    @Override
    public void onPreferenceChanged(String preference, Object oldValue, Object newValue) {
        // Any preference change, whatever its key, refreshes the last-sync text. runOnUiThread
        // keeps that view update on the UI thread whichever thread reports the change.
        runOnUiThread(new LastSyncUpdater(HomeScreenTabActivity.this));
    }
}
