/*
 * Landing screen of the module: a drawer activity whose main content is a WebView signed in by
 * posting stored credentials to the server's autologin address. onCreate checks an upgrade flag
 * first. If it is set, it hands off to the logout service and closes the task. Otherwise it
 * schedules a daily reminder, starts a sync, wires the toolbar, drawer and menu, registers for
 * preference and sync callbacks, and performs the first load through onReload. onDestroy undoes
 * both registrations, and the options menu and showAppDialog drive the re-sync, progress and error
 * dialogs.
 */
package com.torrarex.swal.tm.fmm.ui;

import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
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

import app.util.AppUtils;
import app.common.Preferences;
import app.common.ToastHelper;
import app.crash.Logger2;
import app.db.AppPreferences;
import app.dialog.ConfirmDialogFragment;
import app.dialog.MessageDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.network.RequestManager;
import app.text.StringUtils;
import app.ui.screens.HomeMenuClickListener;
import app.ui.screens.SyncService;
import app.report2.ViewUtils;
import app.ui.web.DialogDismissListener;
import app.ui.web.HomeWebClient;
import app.ui.web.SyncDateUpdater;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.receivers.DailyReminderOperationService;
import com.torrarex.swal.tm.service.LogoutService;
import com.torrarex.swal.tm.ui.BaseHomeActivity;
import com.torrarex.swal.tm.ui.ResetPasswordActivity_;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Activity for landing page of this module
 */

public class HomeScreenTabActivity extends BaseHomeActivity
    implements AppPreferences.SyncListener, Preferences.ChangeListener
{
    public static final String
        TAG = HomeScreenTabActivity.class.getSimpleName();

    /**
     * True from onResume until onPause; it is passed to the logout dialog and to resetAndSync.
     */
    public boolean resumed;
    public boolean reloadPending;
    public Context context;
    public UpCoreSystem app;
    public AppPreferences syncHelper;
    public AlarmManager alarmManager;
    public PendingIntent reminderIntent;

    public Toolbar toolbar;
    public ScrollView navOptionsView;
    public DrawerLayout drawerLayout;
    public Button homeButton;
    public TextView lastSyncLabel;
    public WebView webView;
    public ProgressBar progressBar;
    /** The stored credentials as the form that onReload posts to homeUrl. */
    public byte[] loginForm;
    /**
     * Base server address; onCreate appends the autologin path before the first onReload.
     */
    public String homeUrl =
        "https://mobility.example";

    @Override
    public void onCreate(
        Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String val =
            (String) Preferences.getInstance()
                .get("upgrade", "false");
        Logger2.debug("Upgrade Value: ", val);
        // The flag is stored as text, so only the exact string true takes this path. View setup
        // and listener registration are then skipped, which is why onDestroy null-checks
        // syncHelper.
        if (val.equals("true"))
        {
            Intent intent =
                new Intent(this, LogoutService.class);
            // The wakeful start keeps the device awake while LogoutService runs. finishAffinity
            // closes this activity and the ones below it in the task that share its affinity.
            WakefulBroadcastReceiver.startWakefulService(this, intent);
            finishAffinity();
            return;
        }

        Logger2.installCrashHandler
            (this, HomeScreenTabActivity.class);
        alarmManager = (AlarmManager)
            getSystemService
                (Context.ALARM_SERVICE);
        Intent i =
            new Intent
                (this, DailyReminderOperationService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields an equal PendingIntent on each launch, so
        // setRepeating below replaces the earlier alarm instead of adding another.
        reminderIntent =
            PendingIntent.getService
                (this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // This computes the next 08:00:00 local time. At 09:30, today's 08:00 is already past, so
        // a day is added; the first alarm fires tomorrow at 08:00 and then every INTERVAL_DAY.
        Calendar calendar =
            Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        alarmManager
            .setRepeating(
            AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
            AlarmManager.INTERVAL_DAY, reminderIntent);
        setContentView(R.layout.fmm_activity_home_screen_tab);
        // Sync starts as soon as the layout is set, ahead of the view lookups and listener
        // registration below.
        new SyncService(this).startSync();

        drawerLayout = (DrawerLayout)
            findViewById(R.id.drawer_layout);
        toolbar = (Toolbar)
            findViewById(R.id.toolbar);
        final TabHost tabHost = (TabHost)
            findViewById(android.R.id.tabhost);
        ViewPager vpgr = (ViewPager)
            findViewById(R.id.vpgr_root);
        navOptionsView = (ScrollView)
            findViewById(R.id.include_nav_options);
        homeButton = (Button)
            findViewById(R.id.fmm_btn_home);
        lastSyncLabel = (TextView)
            findViewById(R.id.txt_last_sync_date);
        webView = (WebView)
            findViewById(R.id.web_view);
        progressBar = (ProgressBar)
            findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        context = this;
        app = (UpCoreSystem) getApplicationContext();
        syncHelper = AppPreferences.getInstance();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.app_name);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle
            (this, drawerLayout, toolbar, R.string.openDrawer,
                R.string.closeDrawer);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        // The shared listener list may be null, in which case this screen gets no preference
        // change callbacks.
        List<Preferences.ChangeListener> listeners =
            Preferences.getInstance().listeners;
        if (listeners != null)
            listeners.add(this);

        homeButton.setSelected(true);
        // This fills in the sync date once now; onPreferenceChanged reruns the same updater on
        // later changes.
        runOnUiThread
            (new SyncDateUpdater(this));
        ViewUtils.setClickListenerRecursive
            (navOptionsView, new HomeMenuClickListener(this));
        syncHelper.addListener(this);
        // Rebuilding the menu reruns onPrepareOptionsMenu, which hides the logout item.
        invalidateOptionsMenu();

        homeUrl = AppUtils.concatObjects(
            new StringBuilder(),
            homeUrl, "/AppServWeb/autologin");
        // Only the address without the credentials goes to the log
        String loggedUrl = homeUrl;
        // The form holds the username and the value stored under pass, each defaulting to an empty
        // string. Fields keep insertion order because mapOf returns a LinkedHashMap.
        LinkedHashMap<String, String> params =
            StringUtils.mapOf(
                "username",
                (String) Preferences.getInstance()
                    .get("username", ""),
                "password",
                (String) Preferences.getInstance()
                    .get("pass", ""));
        loginForm = StringUtils.formOf(params);
        StringUtils.appendAndLog(StringUtils.newBuilder("URL = "),
            loggedUrl, TAG);
        webView.getSettings()
            .setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings()
            .setAppCacheEnabled(false);
        webView.getSettings()
            .setJavaScriptEnabled(true);
        // Page script can call onReload, which is annotated as a bridge method, through the global
        // name android.
        webView.addJavascriptInterface(this, "android");
        webView.getSettings()
            .setBuiltInZoomControls(false);
        webView.getSettings()
            .setLoadsImagesAutomatically(true);
        webView.getSettings()
            .setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient
            (new HomeWebClient(this, this));
        // The first load also goes through onReload, so the initial load and every later reload
        // post the same form to the same address.
        onReload();
        AppUtils.trackScreenView("Home Screen", "FMM");
    }

    @Override
    public void onSyncStep(AppPreferences.SyncStep step)
    {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy()
    {
        // If onCreate returned early, the add never happened; List.remove then simply finds
        // nothing to remove.
        List<Preferences.ChangeListener> listeners =
            Preferences.getInstance().listeners;
        if (listeners != null)
            listeners.remove(this);

        // syncHelper stays null when onCreate took the upgrade path, so removal runs only after
        // the listener was added.
        if (syncHelper != null)
            syncHelper.removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(
        MenuItem item)
    {
        int id = item.getItemId();
        String msg;

        switch (id)
        {
            case R.id.action_logout:
                UpCoreSystem.showLogoutDialog(this, resumed);
                break;
            case R.id.action_re_sync:
                // Re-sync first asks for confirmation; see case 4 in showAppDialog.
                showAppDialog(4);
                break;
            case R.id.action_reset_password:
                startActivity
                    (new Intent(context, ResetPasswordActivity_.class));
                break;
            case R.id.action_about_us:
                // If the package lookup throws, version stays empty. The dialog then shows only
                // the employee line, for example "Logged in employee : name" and a newline.
                String empName = "Unknown";
                String version = "";
                try
                {
                    empName =
                        "Logged in employee : " +
                            (String) Preferences.getInstance()
                                .get(
                                    "username", "") +
                            "\n";
                    version =
                        "Version : " +
                            app
                                .getPackageManager()
                                .getPackageInfo
                                    (app.getPackageName(), 0)
                                .versionName;
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    Logger2.error(TAG, e);
                }
                msg = String.format(
                    "%s%s", empName, version);
                final MessageDialogFragment dialog =
                    MessageDialogFragment.newInstanceWithView(
                        "About Us", msg, getLayoutInflater()
                            .inflate(R.layout.dialog_message, null));
                dialog.okListener =
                    new DialogDismissListener
                        (this, dialog);
                dialog.show(getFragmentManager(), "");
                break;
            default:
                break;
        }

        // Every item, handled here or not, also goes to the parent, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        // Both flags are cleared here and set again in onResume, so they follow the foreground
        // state.
        resumed = false;
        UpCoreSystem.logoutPending = false;
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The logout item is hidden on every menu preparation.
        MenuItem item = menu.findItem(R.id.action_logout);
        item.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Reloads the current WebView.
     */
    @JavascriptInterface
    public void onReload()
    {
        // Bridge calls from page script arrive off the UI thread, so posting moves the WebView
        // call onto it. Each reload is a POST of loginForm to homeUrl, not a plain GET.
        webView.post(new Runnable()
        {
            @Override
            public void run()
            {
                webView.postUrl(homeUrl, loginForm);
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Logger2.log(Log.INFO, TAG, "Resuming home screen");
        resumed = true;
        UpCoreSystem.logoutPending = true;
        if (reloadPending)
        {
            reloadPending = false;
            if (1 != 0)
            {
                Fragment progress = getFragmentManager()
                    .findFragmentByTag
                        (Integer.toString(1));
                if (progress != null)
                    ((DialogFragment) progress).dismiss();
            }
            else
                reloadPending = true;
        }

        // Returning to this screen always shows it with the drawer closed.
        if (drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Only ids 2, 3 and 4 show a dialog; any other id does nothing. The progress dialog is tagged
     * with its id, "3", while the other two use an empty tag.
     */
    public final void showAppDialog(int dialogId)
    {
        FragmentManager fm = getFragmentManager();
        final ConfirmDialogFragment confirm;
        switch (dialogId)
        {
            case 3:
                ProgressDialogFragment progress =
                    ProgressDialogFragment
                        .newInstanceWithCancel("Loading ...", false);
                // The dialog cannot be cancelled by the user, so it stays until code dismisses it.
                progress.setCancelable(false);
                progress.show(fm, Integer.toString(dialogId));
                break;

            case 2:
                final MessageDialogFragment error =
                    MessageDialogFragment.newInstanceWithView
                        ("Error",
                            "Some issue in syncing data. Logging you out. Please contact the admin.",
                            getLayoutInflater().inflate(R.layout.dialog_message, null));
                error.okListener =
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            error.dismiss();
                            HomeScreenTabActivity.this.finish();
                            // Confirming the error closes this screen and then ends the whole
                            // process.
                            System.exit(0);
                        }
                    };
                error.show(fm, "");
                break;

            case 4:
                confirm = ConfirmDialogFragment.newInstance
                    ("Re-Sync", "Are you sure you want to Re-Sync ?",
                        getLayoutInflater().inflate(R.layout.dialog_confirmation, null));
                confirm.okClickListener =
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            confirm.dismiss();
                            // With no network, only a toast appears and no sync starts. Otherwise
                            // the progress dialog goes up before resetAndSync is called.
                            if (RequestManager.getInstance().isNetworkAvailable())
                            {
                                showAppDialog(3);
                                UpCoreSystem.resetAndSync
                                    (resumed, HomeScreenTabActivity.this);
                            }
                            else
                                ToastHelper.getInstance()
                                    .show("Check your internet connection");
                        }
                    };
                confirm.cancelClickListener =
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            confirm.dismiss();
                        }
                    };
                confirm.show(fm, "");
                break;
        }
    }

    /**
     * Static entry point that forwards to showAppDialog on the given activity. For example,
     * openDialogFrom(a, 2) shows the sync error dialog.
     */
    public static void openDialogFrom
        (HomeScreenTabActivity screenTabActivity,
         int dialogId)
    {
        screenTabActivity.showAppDialog(dialogId);
    }

    @Override
    public void onPreferenceChanged(String key, Object oldValue,
                                Object newValue)
    {
        // Any key change, whatever its values, refreshes the sync date. runOnUiThread runs the
        // updater at once when already on the UI thread and posts it otherwise.
        runOnUiThread
            (new SyncDateUpdater(this));
    }
}
