/*
 * Runs the home screen. When a stored upgrade flag is "true", it only starts a logout service and
 * closes. Otherwise it schedules a daily reminder alarm, starts a sync, builds the toolbar and
 * drawer, and signs the web view in by posting the stored username and password to the autologin
 * address. onReload performs that post and is also exposed to page scripts as android, so a page
 * can trigger a fresh sign-in. The activity registers with Preferences and AppPreferences in
 * onCreate and unregisters in onDestroy; each preference change refreshes the last sync label on
 * the UI thread.
 */
package com.torrarex.swal.tm.zce.ui;

import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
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

import app.crash.Logger2;
import app.db.AppPreferences;
import app.dialog.ConfirmDialogFragment;
import app.dialog.MessageDialogFragment;
import app.common.Preferences;
import app.report2.ViewUtils;
import app.text.StringUtils;
import app.ui.screens.HomeMenuClickListener;
import app.ui.screens.SyncService;
import app.ui.web2.DialogDismissListener;
import app.ui.web2.DismissClickListener;
import app.ui.web2.HomeWebViewClient;
import app.ui.web2.LastSyncTimeUpdater;
import app.ui.web2.SyncClickListener;
import app.util.AppUtils;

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

    public UpCoreSystem upCoreSystem;
    public Context context;
    /**
     * When set, the next onResume clears it and dismisses the fragment tagged "1", if one is
     * attached.
     */
    public boolean pendingDismiss;
    /**
     * True between onResume and onPause; the logout dialog receives it.
     */
    public boolean resumed;
    public static final String TAG = HomeScreenTabActivity.class.getSimpleName();
    public Toolbar toolbar;


    public ProgressBar progressBar;
    public WebView webView;
    public Button homeButton;
    public DrawerLayout drawerLayout;
    public AppPreferences sessionManager;

    public ScrollView navOptions;
    public AlarmManager alarmManager;
    public PendingIntent alarmIntent;
    public TextView lastSyncDate;
    /** The stored credentials as the form that onReload posts to homeUrl. */
    public byte[] loginForm;
    /**
     * Base address; onCreate appends the autologin path, and onReload posts to the result.
     */
    public String homeUrl = "https://mobility.example";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String type = (String) Preferences.getInstance().get("upgrade", "false");
        Logger2.debug("Upgrade Value: ", type);

        // A stored "true" ends setup here: the logout service starts under a wake lock, this
        // activity and those below it in the task with the same affinity finish, and nothing below
        // runs.
        if (type.equals("true")) {
            WakefulBroadcastReceiver.startWakefulService(HomeScreenTabActivity.this, new Intent(HomeScreenTabActivity.this, LogoutService.class));
            finishAffinity();
            return;
        }

        Logger2.installCrashHandler(this, HomeScreenTabActivity.class);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intentService = new Intent(this, DailyReminderOperationService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every onCreate,
        // so setRepeating replaces the earlier alarm rather than adding another.
        alarmIntent = PendingIntent.getService(HomeScreenTabActivity.this, 0, intentService, PendingIntent.FLAG_UPDATE_CURRENT);

        // Daily reminder at 8 o'clock
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // If that time has passed today, the first trigger moves a day ahead: at 9:30 the first
        // alarm is 8:00 tomorrow, and at 7:00 it is 8:00 today.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // RTC_WAKEUP uses wall-clock time and wakes the device; INTERVAL_DAY repeats the alarm
        // every day from the first trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);

        // The views looked up below exist only after this layout is inflated.
        setContentView(R.layout.zce_activity_home_screen_tab);

        SyncService syncService;
        syncService = new SyncService(this);
        syncService.startSync();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vpgr_root);

        navOptions = (ScrollView) findViewById(R.id.include_nav_options);
        homeButton = (Button) findViewById(R.id.zce_btn_home);
        lastSyncDate = (TextView) findViewById(R.id.txt_last_sync_date);
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        context = this;
        // The manifest's application class must be UpCoreSystem, or this cast throws.
        upCoreSystem = (UpCoreSystem) getApplicationContext();
        sessionManager = AppPreferences.getInstance();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.app_name);

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.openDrawer, R.string.closeDrawer);
        drawerLayout.setDrawerListener(drawerToggle);

        drawerToggle.syncState();

        // The shared listener list may be null, and registration is then skipped; onDestroy
        // removes this activity from the same list.
        List<Preferences.ChangeListener> disabled = Preferences.getInstance().listeners;
        if (disabled != null) {
            //noinspection ConstantConditions
            disabled.add(this);
        }

        homeButton.setSelected(true);
        // Fills the last sync label once at start; later updates come through onPreferenceChanged.
        runOnUiThread(new LastSyncTimeUpdater(this));
        ViewUtils.setClickListenerRecursive(navOptions, new HomeMenuClickListener(this));
        sessionManager.addListener(this);
        invalidateOptionsMenu();

        // Each new instance starts from the field's initial base address, so the path is appended
        // once per activity.
        homeUrl = AppUtils.concatObjects(new StringBuilder(), homeUrl, "/AppServWeb/autologin");
        String loginUrl = homeUrl;

        String uname = (String) Preferences.getInstance().get("username", "");
        String pass = (String) Preferences.getInstance().get("pass", "");
        // Missing preferences yield empty strings, and these are still posted; the LinkedHashMap
        // keeps username ahead of password in iteration order.
        LinkedHashMap params = StringUtils.mapOf("username", uname, "password", pass);

        loginForm = StringUtils.formOf(params);
        // The logged URL leaves out the credentials
        StringUtils.appendAndLog(StringUtils.newBuilder("URL = "), loginUrl, TAG);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts call this activity's @JavascriptInterface methods, such as onReload,
        // through the name android.
        webView.addJavascriptInterface(this, "android");
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new HomeWebViewClient(this, this));

        // First sign-in; the same post runs again each time a page script calls onReload.
        onReload();

        AppUtils.trackScreenView("Home Screen", "ZCE");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations from onCreate; the null checks cover the upgrade path, which
        // returns before sessionManager is set or this activity is added.
        List<Preferences.ChangeListener> disabled = Preferences.getInstance().listeners;
        if (disabled != null) {
            //noinspection ConstantConditions
            disabled.remove(this);
        }
        if (sessionManager != null) {
            sessionManager.removeListener(this);
        }
        super.onDestroy();
    }


    /**
     * Sync steps are ignored; the label refreshes only through onPreferenceChanged.
     */
    @Override
    public void onSyncStep(AppPreferences.SyncStep syncStep) {
    }


    @Override
    public void onPreferenceChanged(String key, Object value, Object type) {
        // runOnUiThread runs the update at once on the main thread and posts it otherwise, so the
        // callback's thread does not matter.
        runOnUiThread(new LastSyncTimeUpdater(this));
    }

    /*
     * This method is for options selection
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_about_us: {
                String message = "Unknown";
                // If getPackageInfo throws, message already holds the employee line, and the
                // dialog shows it without a version.
                try {
                    message = "Logged in employee : " + (String) Preferences.getInstance().get("username", "") + "\n";
                    PackageInfo packageInfo = upCoreSystem.getPackageManager().getPackageInfo(upCoreSystem.getPackageName(), 0);
                    message += "Version : " + packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.getMessage();
                }

                final MessageDialogFragment dialogFragment = MessageDialogFragment.newInstanceWithView("About Us", message, getLayoutInflater().inflate(R.layout.dialog_message, null));
                dialogFragment.okListener = new DialogDismissListener(this, dialogFragment);
                dialogFragment.show(getFragmentManager(), "");
                break;
            }
            case R.id.action_re_sync: {

                FragmentManager fm = getFragmentManager();
                // Re-sync asks first; OK runs SyncClickListener and Cancel runs
                // DismissClickListener.
                ConfirmDialogFragment dialogFragment = ConfirmDialogFragment.newInstance("Re-Sync", "Are you sure you want to Re-Sync ?", getLayoutInflater().inflate(R.layout.dialog_confirmation, null));
                dialogFragment.okClickListener = new SyncClickListener(this, dialogFragment);
                dialogFragment.cancelClickListener = new DismissClickListener(this, dialogFragment);
                dialogFragment.show(fm, "");
                break;
            }
            case R.id.action_reset_password:
                startActivity(new Intent(context, ResetPasswordActivity_.class));
                break;


            case R.id.action_logout:
                UpCoreSystem.showLogoutDialog(this, resumed);
                break;
        }

        // Every selection is also passed to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * WebView calls JavaScript interface methods on a background thread, so the load is posted to
     * the web view's thread; onCreate also calls this directly.
     */
    @JavascriptInterface
    public void onReload() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // postUrl sends loginForm as the POST body to homeUrl.
                webView.postUrl(homeUrl, loginForm);

            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Logout is hidden each time the menu is prepared, so it never appears among these
        // options.
        menu.findItem(R.id.action_logout).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.log(Log.INFO, TAG, "Resuming home screen");
        resumed = true;
        // The static logoutPending follows resumed: true while this screen is in the foreground
        // and false after onPause.
        UpCoreSystem.logoutPending = true;

        if (pendingDismiss) {
            pendingDismiss = false;
            if (1 != 0) {
                // Looks up the fragment tagged "1"; when none is attached, the flag is still
                // cleared.
                Fragment fragment = getFragmentManager().findFragmentByTag("" + 1);
                if (fragment != null) {
                    ((DialogFragment) fragment).dismiss();
                }
            } else {
                pendingDismiss = true;
            }

        }
    }

    @Override
    public void onPause() {
        resumed = false;
        UpCoreSystem.logoutPending = false;
        super.onPause();
    }
}
