/*
 * Runs the home screen: a drawer, a notification badge, a territory header and two tabs, CRITICAL
 * OUTSTANDING and VALUE OF BUSINESS, whose tab strip and ViewPager each move the other. onCreate
 * starts a sync and asks for missing permissions. It then either fetches distributor data on a
 * background task or goes straight to setupTabsAndPager. Tabs are built only once completedLoads
 * has as many entries as requiredLoads; until then the activity attaches to the distributor and
 * value-of-business lists, and their last-batch callbacks feed markLoadCompleted, which builds the
 * tabs. Dialogs are shown and dismissed by integer id, the id string also being the fragment tag,
 * and a dismissal requested while paused waits for onResume.
 */
package com.torrarex.swal.tm.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import app.model.BaseModel;
import observer.ModelObserver;
import app.crash.Logger2;
import app.belrara.progress.BelraRaProgressFragment;
import app.callback.LoadCallback;
import app.dao.AssignedTerritoryRepository;
import app.dao.FoOperationsDao;
import app.dao.NotificationDao;
import app.db.AppPreferences;
import app.report2.ViewUtils;
import app.network2.AuthJsonArrayRequest;
import app.ui.screens.CriticalOutstandingFragment;
import app.ui.screens.DialogDismissListener;
import app.ui.screens.HomeMenuClickListener;
import app.ui.screens.LastSyncUpdater;
import app.ui.screens.LocationSettingsClickListener;
import app.ui.screens.RestartAppClickListener;
import app.ui.screens.SyncService;
import app.ui.screens.ValueOfBusinessFragment;
import app.network.RequestManager;
import app.common.Preferences;
import app.common.ToastHelper;
import app.dialog.ConfirmDialogFragment;
import app.dialog.MessageDialogFragment;
import app.dialog.ProgressDialogFragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpDistributorList;
import com.torrarex.swal.tm.core.UpNotification;
import com.torrarex.swal.tm.core.UpValueOfBusinessList;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.AssignedTerritory;
import com.torrarex.swal.tm.model.FoOperations;
import com.torrarex.swal.tm.webentitites.WeUpDistributor;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.Gson;
import app.util.AppUtils;

/**
 * Listens to preference changes, sync steps and model list batches so the badge, last-sync label
 * and tabs can follow background work; the listener registrations made in onCreate are removed in
 * onDestroy.
 */
public class HomeScreenTabActivity extends BaseHomeActivity implements AppPreferences.SyncListener, ModelObserver,
        TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, Preferences.ChangeListener, LoadCallback, SyncService.SyncCallback {

    public static final String TAG = HomeScreenTabActivity.class.getSimpleName();
    /**
     * Keyed by tab title and filled in setupTabsAndPager, so building the tabs a second time
     * overwrites the same two keys.
     */
    public HashMap<String, TabInfo> tabInfoMap = new HashMap<String, TabInfo>();
    /**
     * Obtained in onCreate before the close_app check, so it exists even when the activity
     * finishes at once; the territories receiver is registered on it in onResume and removed in
     * onPause.
     */
    public androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager;

    public boolean changeTerritoryCalled;

    /**
     * Static wrappers that forward to the instance; the async tasks, the receiver and the dialog
     * listeners below reach the activity through them.
     */
    public static void dismissDialogFromActivity(HomeScreenTabActivity context, int which) {
        context.dismissDialogFragment(which);
    }

    public static void showDialogFromActivity(HomeScreenTabActivity context, int which) {
        context.showDialogFragment(which);
    }

    public static void onTerritoriesUpdated(HomeScreenTabActivity ctx) {
        ctx.loadTerritories();
    }

    public static void showCriticalOutstandingFromActivity(HomeScreenTabActivity ctx) {
        ctx.showCriticalOutstandingFragment();
    }

    public TabPagerAdapter pagerAdapter;

    /**
     * The bundle passed to onCreate, null on a fresh start; it is also handed as args to each
     * TabInfo.
     */
    public Bundle savedState;
    /**
     * Index of the selected tab, 0 for CRITICAL OUTSTANDING and 1 for VALUE OF BUSINESS; kept
     * across recreation through onSaveInstanceState.
     */
    public int currentTabPosition;

    public AppPreferences appPreferences;

    /**
     * Names of the loads that must finish before the tabs are built; completedLoads gathers names
     * as the lists report their last batch, and only the two sizes are ever compared.
     */
    public List<String> requiredLoads;
    public List<String> completedLoads;
    public AssignedTerritoryRepository assignedTerritoryRepository;
    public List<AssignedTerritory> assignedTerritories;
    public HomeMenuClickListener menuClickListener;
    public LocationManager locationManager;

    public ProgressBar progressBar;

    public DrawerLayout drawerLayout;
    public Toolbar toolbar;

    public TabHost tabhost;

    public ViewPager viewPagerRoot;

    public ScrollView scrollViewNavOptions;

    public Button buttonHome;

    public TextView textViewSyncDate;

    public LinearLayout linearLayoutChangeTerritory;

    public LinearLayout linearLayoutTerritoryDetails;

    public TextView textViewTerritoryCode;

    public TextView textViewTerritoryName;

    public RelativeLayout relativeLayoutNotification;

    public TextView textViewCount;

    /**
     * True between onResume and onPause; dismissDialogFragment only touches fragments while it is
     * true.
     */
    public boolean resumed;
    /**
     * Set when a dismissal arrives while paused; onResume then dismisses the progress dialog with
     * id 3.
     */
    public boolean pendingTabDismiss;
    public Context context;
    public UpCoreSystem appInstance;

    /**
     * Replaces whatever sits in the critical-outstanding container with a new
     * BelraRaProgressFragment, so calling it again after a refresh swaps in a fresh instance
     * instead of stacking a second one.
     */
    public final void showCriticalOutstandingFragment() {
        BelraRaProgressFragment fragment = new BelraRaProgressFragment();

        // Added through the support fragment manager, unlike the dialogs, which use the framework
        // manager.
        androidx.fragment.app.FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frag_critical_outstanding, fragment, "Critical_OUTSTANDING_FRAG");
        fragmentTransaction.commit();

    }

    @Override
    public void onPause() {
        // The logoutPending flag on UpCoreSystem is true only while this activity is in the
        // foreground: set in onResume and cleared here.
        resumed = false;
        UpCoreSystem.logoutPending = false;
        super.onPause();

        // unregister the territories receiver from the local broadcast manager
        broadcastManager.unregisterReceiver(territoriesUpdateReceiver);
    }


    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Counts again on every return, so a badge changed in the notification screen is current.
        refreshNotificationCount();
        UpCoreSystem.logoutPending = true;

        // Completes a dismissal that arrived while paused; the id used here is always 3, whichever
        // id was requested at that time.
        if (pendingTabDismiss) {
            pendingTabDismiss = false;
            dismissDialogFragment(3);
        }

        // register the territories receiver with the local broadcast manager
        // Every call adds a new record for the receiver, so this must stay paired with the removal
        // in onPause or each broadcast would be delivered once per resume.
        IntentFilter filter = new IntentFilter("assigned_territories_updated");
        broadcastManager.registerReceiver(territoriesUpdateReceiver, filter);
    }

    /**
     * Loads every row matched by the DAO's prepared notification query and counts the ones not yet
     * viewed. With 5 rows of which 2 are unviewed the badge shows 2; with none unviewed it is
     * hidden.
     */
    public final void refreshNotificationCount() {


        NotificationDao notificationDao = new NotificationDao(UpDatabase.getInsatnce());
        List<UpNotification> notifications = null;
        try {
            notifications = notificationDao.notificationDao.query(notificationDao.notificationQuery.prepare());
        } catch (SQLException e) {
            // On a query failure the list stays null, the loop below does not run, and the badge
            // is hidden as it would be for a count of zero.
            Logger2.error(TAG, "Error - " + e);
        }

        int notificationCount = 0;

        for (int i = 0; notifications != null && i < notifications.size(); i++)
            if (!notifications.get(i).isViewedNotification())
                notificationCount++;

        final int count = notificationCount;
        // The view changes are posted to the UI thread, so the method still works when called from
        // another thread.
        if (count > 0)
            runOnUiThread(() -> {
                textViewCount.setVisibility(View.VISIBLE);
                textViewCount.setText(Integer.toString(count));
            });
        else
            runOnUiThread(() -> textViewCount.setVisibility(View.GONE));
    }

    /**
     * Looks up the dialog by the tag showDialogFragment gave it, which is the id as a string, and
     * does nothing if no such dialog is showing. While paused it only records that a dismissal is
     * pending.
     */
    public final void dismissDialogFragment(int which) {
        if (resumed) {
            // Uses the framework FragmentManager, the same one showDialogFragment shows dialogs
            // on, so the tags match.
            Fragment prev = getFragmentManager().findFragmentByTag(String.valueOf(which));
            if (prev != null) {
                DialogFragment df = (DialogFragment) prev;
                df.dismiss();
            }
        } else
            pendingTabDismiss = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The shared manager lives on the application context, so it outlives this activity.
        broadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this);

        // Launched with close_app, the activity ends before any view or listener is set up;
        // onDestroy checks the same extra to skip listener removal and may clear the app's user
        // data.
        if (getIntent().getBooleanExtra("close_app", false)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_home_screen_tab);

        // A sync starts on every creation, before the views are bound.
        new SyncService(HomeScreenTabActivity.this).startSync();

        savedState = savedInstanceState;
        progressBar = (ProgressBar) findViewById(R.id.pgrbr_root);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabhost = (TabHost) findViewById(android.R.id.tabhost);
        viewPagerRoot = (ViewPager) findViewById(R.id.vpgr_root);
        RelativeLayout relativeLayoutMain = (RelativeLayout) findViewById(R.id.rl_main);
        scrollViewNavOptions = (ScrollView) findViewById(R.id.include_nav_options);
        buttonHome = (Button) findViewById(R.id.btn_home);
        textViewSyncDate = (TextView) findViewById(R.id.txt_last_sync_date);
        TextView textViewComingSoon = (TextView) findViewById(R.id.txt_coming_soon);
        LinearLayout linearLayoutHideForHpmt = (LinearLayout) findViewById(R.id.ll_hide_for_hpmt);
        LinearLayout linearLayoutHome = (LinearLayout) findViewById(R.id.ll_home);
        linearLayoutChangeTerritory = (LinearLayout) findViewById(R.id.ll_change_territory);
        linearLayoutTerritoryDetails = (LinearLayout) findViewById(R.id.ll_territory_details);
        textViewTerritoryCode = (TextView) findViewById(R.id.txt_territory_code);
        textViewTerritoryName = (TextView) findViewById(R.id.txt_territory_name);
        relativeLayoutNotification = (RelativeLayout) findViewById(R.id.rlt_notification_bell);
        textViewCount = (TextView) findViewById(R.id.txt_count);

        // Restores the selected tab index; setupTabsAndPager applies it once the tabs exist.
        if (savedState != null)
            currentTabPosition = savedState.getInt("currentTabPosition");

        context = this;

        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        appInstance = (UpCoreSystem) getApplicationContext();


        appPreferences = AppPreferences.getInstance();

        requiredLoads = new ArrayList<String>();
        completedLoads = new ArrayList<String>();

        // These two names must reach completedLoads before the tabs are built; they match the
        // strings initFromAttach and updateBatchLoaded pass to markLoadCompleted.
        requiredLoads.add("distributor_list");
        requiredLoads.add("vob_list");

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.app_name);

        androidx.appcompat.app.ActionBarDrawerToggle drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.openDrawer, R.string.closeDrawer);

        // Ties the drawer to the toolbar's home button; syncState draws the indicator to match the
        // drawer's current open or closed state.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // Registers for preference changes so a new last_data_sync_time refreshes the sync label;
        // removed again in onDestroy.
        Preferences preferences = Preferences.getInstance();
        List<Preferences.ChangeListener> changeListeners = preferences.listeners;
        if (changeListeners != null)
            changeListeners.add(this);

        buttonHome.setSelected(true);
        menuClickListener = new HomeMenuClickListener(HomeScreenTabActivity.this);

        // Fills the last-sync label now; later changes arrive through onPreferenceChanged.
        runOnUiThread(new LastSyncUpdater(this));
        loadTerritories();

        // One listener handles every clickable view inside the navigation drawer; loadTerritories
        // has already handed it the territory list when more than one exists.
        ViewUtils.setClickListenerRecursive(scrollViewNavOptions, menuClickListener);
        appPreferences.addListener(this);

        showCriticalOutstandingFragment();
        refreshNotificationCount();

        // Collects only the permissions not yet granted, up to five, and asks for them together
        // with request code 200.
        ArrayList<String> requiredPermissions = new ArrayList<String>(3);
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);

        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            requiredPermissions.add(Manifest.permission.READ_PHONE_STATE);

        //Permissions for storage access
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            requiredPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //Permissions for camera access
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            requiredPermissions.add(Manifest.permission.CAMERA);

        AppUtils.requestPermissionsFor(this, this, this, requiredPermissions, 200);

        // The distributor fetch runs only when the network is reported available and the
        // airplane-mode setting reads 0 (off, also the default when missing); otherwise the tabs
        // are set up from the data already stored.
        if (RequestManager.getInstance().isNetworkAvailable() &&
                Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 0) {
            FetchDistributorTask fetchDistributorTask = new FetchDistributorTask();
            fetchDistributorTask.execute();
        } else {
            setupTabsAndPager();
        }

        // Home closes the drawer and runs a fresh sync in the background, with the progress dialog
        // shown meanwhile.
        buttonHome.setOnClickListener(view -> {
            drawerLayout.closeDrawer(Gravity.LEFT);

            RefreshHomeTask refreshHomeTask = new RefreshHomeTask(context);
            refreshHomeTask.execute();

        });

        relativeLayoutNotification.setOnClickListener(view -> {

            startActivity(new Intent(context, ViewNotificationActivity_.class));

        });

        Logger2.installCrashHandler(this, HomeScreenTabActivity.class);

    }



    /**
     * Describes one tab; only the title and args are kept, and the title also serves as the tab
     * tag and the tabInfoMap key.
     */
    public class TabInfo {
        public String title;
        public Bundle args;

        public TabInfo(String title, Class<?> clss, Bundle args) {
            this.title = title;
            this.args = args;
        }
    }

    /**
     * Replaces the spec's text indicator with an inflated tab_layout view showing the title, and
     * gives the tab an empty content view, since the page itself is shown by the ViewPager.
     */
    public static void addTabWithContent(HomeScreenTabActivity homeScreenTabActivity, TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo) {

        Context context = tabHost.getContext();

        String title = tabInfo.title;

        View tabIndicator = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);

        TextView tv = tabIndicator.findViewById(R.id.tabsText);
        tv.setText(title);

        tabSpec.setIndicator(tabIndicator)
                .setContent(homeScreenTabActivity.new EmptyTabContentFactory(homeScreenTabActivity));

        tabHost.addTab(tabSpec);

    }

    /**
     * TabHost needs a content view for each tab; this one returns a blank zero-size view, so the
     * visible content comes only from the pager.
     */
    public class EmptyTabContentFactory implements TabHost.TabContentFactory {

        public final Context mContext;

        public EmptyTabContentFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    /**
     * Serves a fixed list of fragments by position; the list order must match the tab order so
     * that a tab index and a page index refer to the same screen.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        public List<androidx.fragment.app.Fragment> fragments;

        public TabPagerAdapter(androidx.fragment.app.FragmentManager supportFragmentManager,
                               List<androidx.fragment.app.Fragment> fragments) {
            super(supportFragmentManager);
            this.fragments = fragments;
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        /**
         * Returning null means the adapter keeps no page state of its own when the activity's
         * state is saved.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * Fetches the distributor-outstanding list for the logged-in employee with a blocking request
     * on the background thread, behind the progress dialog. Whatever the outcome, onPostExecute
     * goes on to setupTabsAndPager.
     */
    public class FetchDistributorTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showDialogFromActivity(HomeScreenTabActivity.this, 3);
        }

        @Override
        public Boolean doInBackground(
                Void... params) {

            boolean success = false;

            try {

                Gson mapper = new Gson();

                // File.separator is '/' on Android, so it works here as the URL path separator;
                // the last segment is the employee's resource id.
                String url = "https://mobility.example/AppServWeb/api/AppWebService" + File.separator
                        + "distributor-outstanding" + File.separator + UpCoreSystem.getEmployee().getResourceId();

                // The future acts as both the success and the error listener, so future.get below
                // blocks until Volley answers and rethrows a failure as ExecutionException.
                RequestFuture<JSONArray> future = RequestFuture.newFuture();
                AuthJsonArrayRequest request = new AuthJsonArrayRequest(url, future, future);
                Logger2.log(Log.INFO, TAG, "Distributor url " + url);
                // A 5000 ms timeout, no retries and a backoff multiplier of 1 give a single
                // attempt that fails after about five seconds without an answer.
                request.setRetryPolicy(new DefaultRetryPolicy(
                        5000,
                        0,
                        1F
                ));
                RequestManager.getInstance().addToRequestQueue(request);
                JSONArray response = future.get();

                WeUpDistributor[] distributor = mapper.fromJson(response.toString(), WeUpDistributor[].class);

                // Success only means the body parsed as a distributor array.
                success = true;

            } catch (InterruptedException e) {
            } catch (ExecutionException e) {
                Logger2.error(TAG, e);
                // Volley's error arrives as the cause; a NoConnectionError or a missing cause
                // means there is no server body to read.
                VolleyError error = (VolleyError) e.getCause();
                try {
                    if (error instanceof NoConnectionError || error == null) {
                        // nothing to parse without a server response
                    } else
                    if (error != null && error.networkResponse!=null) {
                        // The error body is decoded as UTF-8 and read as a WeError; an error code
                        // of 401 exits the app and returns null instead of false.
                        String errorMessage = new String(error.networkResponse.data, "UTF-8");
                        Logger2.error(TAG, "Message = " + errorMessage);
                        try {
                            JSONObject jsonObject = new JSONObject(errorMessage);
                            Gson jsonMapper = new Gson();
                            WeError weError = jsonMapper.fromJson(jsonObject.toString(), WeError.class);

                            if (weError.getErrorCode() == 401) {
                                UpCoreSystem.exitApp(UpCoreSystem.appContext);
                                return null;
                            }

                        } catch (JSONException jsonException) {
                            // A body that is not JSON is only logged, with the body text as the
                            // log tag.
                            Logger2.error(errorMessage, jsonException);
                        }
                    }

                } catch (UnsupportedEncodingException e1) {
                    Logger2.error(TAG, e1);
                }
            }catch (Exception e) {
                Logger2.error(TAG, e);
            }
            // False after any failure other than a 401.
            return success;

        }

        @Override
        public
        void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // The tabs are set up even after a failed fetch; result is not consulted.
            setupTabsAndPager();


        }
    }

    /**
     * Runs a sync off the UI thread behind the progress dialog, then reloads the
     * critical-outstanding container. The progress dialog is not dismissed here; onSyncFinished
     * and markLoadCompleted do that.
     */
    public class RefreshHomeTask extends AsyncTask<Void, Void, Void> {

        public Context context;

        public RefreshHomeTask(Context ctx) {
            context = ctx;
        }

        @Override
        public Void doInBackground(Void... params) {

            AppPreferences.getInstance().put("handleForClassCastException", true);
            try {
                new SyncService(context).startSync();
            } catch (Exception e) {
                // A failure to start the sync only builds a message, which is not logged, and
                // onPostExecute still runs.
                String message = "HomeScreenTabActivity: HomeScreenRefresh - " + e;
            }

            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showDialogFromActivity(HomeScreenTabActivity.this, 3);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            showCriticalOutstandingFromActivity(HomeScreenTabActivity.this);
        }
    }

    /**
     * Reloads the territory header when a local broadcast with the assigned_territories_updated
     * action arrives; the action check repeats the filter used in onResume.
     */
    public BroadcastReceiver territoriesUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("assigned_territories_updated"))
                onTerritoriesUpdated(HomeScreenTabActivity.this);

        }
    };

    /**
     * Synchronized so that concurrent callers add to completedLoads one at a time. Sizes are
     * compared, not names: with two required loads the second call brings the size to 2, and the
     * UI thread then dismisses the progress dialog and builds the tabs. A name added twice counts
     * twice.
     */
    public final synchronized void markLoadCompleted(String loadName) {
        completedLoads.add(loadName);
        if (completedLoads.size() == requiredLoads.size())
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            dismissDialogFromActivity(HomeScreenTabActivity.this, 3);
                            setupTabsAndPager();
                        }
                    }
            );

    }

    @Override
    public void onLoadStart() {
        // Shows a toast asking for permissions from settings, then sends the app to the background
        // through onBackPressed.
        ToastHelper.getInstance().show("Please accept all the permissions from settings");
        onBackPressed();
    }

    @Override
    public void onLoadFinish() {
        ((UpCoreSystem) getApplicationContext()).initStorage();
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment.newInstance("Alert!",
                    "GPS is disabled. Do you want to turn GPS on ?", getLayoutInflater().inflate(R.layout.dialog_confirmation, null));
            confirmDialogFragment.okClickListener = new LocationSettingsClickListener(this, confirmDialogFragment);
            confirmDialogFragment.show(getFragmentManager(), "");
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity; the whole task moves behind other apps, so the home
        // screen keeps its state.
        moveTaskToBack(true);
    }


    @Override
    public void initFromAttach(Class klass, Object... objects) {
        // objects[0] must be the list that matches klass. Only a list that reports its last batch
        // marks its load done and drops this activity as a listener; earlier batches are ignored.
        if (klass == UpDistributorList.class) {
            UpDistributorList distributorList = (UpDistributorList) objects[0];
            if (distributorList.isLastBatch()) {
                markLoadCompleted("distributor_list");
                distributorList.detach(HomeScreenTabActivity.this);
            }
        } else if (klass == UpValueOfBusinessList.class) {
            UpValueOfBusinessList upValueOfBusinessList = (UpValueOfBusinessList) objects[0];
            if (upValueOfBusinessList.isLastBatch()) {
                markLoadCompleted("vob_list");
                upValueOfBusinessList.detach(HomeScreenTabActivity.this);
            }
        }
    }

    /**
     * Reads every assigned territory. With two or more, the change-territory row and the header
     * are shown, the list goes to the menu listener, and the header shows the code and name last
     * stored under previousTerritory and previousTerritoryName (empty text if unset). With one or
     * none, both rows are hidden.
     */
    public final void loadTerritories() {

        assignedTerritoryRepository = new AssignedTerritoryRepository(UpDatabase.getInsatnce());
        try {
            assignedTerritories = assignedTerritoryRepository.dao.query(assignedTerritoryRepository.queryBuilder.prepare());
            if (assignedTerritories.size() > 1) {
                linearLayoutChangeTerritory.setVisibility(View.VISIBLE);
                menuClickListener.territories = assignedTerritories;

                linearLayoutTerritoryDetails.setVisibility(View.VISIBLE);
                String previousTerritoryCode = String.valueOf(AppPreferences.getInstance().get("previousTerritory", ""));
                String previousTerritoryName = String.valueOf(AppPreferences.getInstance().get("previousTerritoryName", ""));
                textViewTerritoryCode.setText(previousTerritoryCode);
                textViewTerritoryName.setText(previousTerritoryName);
            } else {
                linearLayoutChangeTerritory.setVisibility(View.GONE);
                linearLayoutTerritoryDetails.setVisibility(View.GONE);
            }
        } catch (SQLException e) {
            // On a query error the rows keep whatever visibility they had before.
            e.getMessage();
        }

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves only the selected tab index; onCreate reads it back under the same key.
        outState.putInt("currentTabPosition", currentTabPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Re-sync only asks for confirmation through dialog 6; the reset and sync start from that
        // dialog's OK button.
        if (id == R.id.action_re_sync) {

            showDialogFromActivity(HomeScreenTabActivity.this, 6);

        } else if (id == R.id.action_reset_password) {
            startActivity(new Intent(context, ResetPasswordActivity_.class));
        } else if (id == R.id.action_about_us) {
            // The message is built in steps, so if the package lookup fails it still holds the
            // employee line rather than 'Unknown'.
            String message = "Unknown";
            try {
                String employeeName = "Logged in employee : " + (String) Preferences.getInstance().get("username", "") + "\n";
                message = employeeName;
                String versionInfo = "Version : " + appInstance.getPackageManager().getPackageInfo(appInstance.getPackageName(), 0).versionName;
                message = employeeName + versionInfo;

            } catch (PackageManager.NameNotFoundException e) {
                Logger2.error(message, e);
            }

            MessageDialogFragment dialogFragment = MessageDialogFragment.newInstanceWithView(
                    "About Us", message, getLayoutInflater().inflate(R.layout.dialog_message, null));

            dialogFragment.okListener = new DialogDismissListener(HomeScreenTabActivity.this, dialogFragment);
            dialogFragment.show(this.getFragmentManager(), "");
        } else if (id == R.id.action_logout) {
            UpCoreSystem.showLogoutDialog(this, resumed);
        } else if (id == R.id.action_differential_call) {
            // Starts a sync directly, without the confirmation or progress dialog that Re-Sync
            // uses.
            new SyncService(HomeScreenTabActivity.this).startSync();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The logout entry is hidden each time the menu is prepared; invalidateOptionsMenu in
        // setupTabsAndPager brings this method round again once the tabs are built.
        MenuItem item = menu.findItem(R.id.action_logout);
        item.setVisible(false);

        if (progressBar != null)
            if (progressBar.getVisibility() == View.GONE)
                item.setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void updateModelAdded(Class listClass, Class modelClass, BaseModel model) {
    }

    @Override
    public void updateModelRemoved(Class listClass, Class modelClass, BaseModel model) {
    }


    @Override
    public void updateBatchLoaded(Class listClass, Class modelClass,
                                  List eventsLoaded, boolean isLastBatch) {

        // The observer path to the same completion as initFromAttach: on the last batch of either
        // list its load is marked done and this activity is detached in the background.
        if (isLastBatch) {
            if (listClass == UpDistributorList.class) {
                markLoadCompleted("distributor_list");
                ViewUtils.detachInBackground(this, UpDistributorList.getInstance());
            } else if (listClass == UpValueOfBusinessList.class) {
                markLoadCompleted("vob_list");
                ViewUtils.detachInBackground(this, UpCoreSystem.getValueOfBusinessList());
            }
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset,
                  int postionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onTabChanged(String s) {

        // Tab and pager move each other: a tab change sets the page here, and a page swipe sets
        // the tab in onPageSelected, both by the same index.
        currentTabPosition = tabhost.getCurrentTab();
        viewPagerRoot.setCurrentItem(this.currentTabPosition);

    }

    public void setupTabsAndPager() {
        // When every required load is complete, builds the two tabs and the pager and applies the
        // saved tab index. Otherwise it attaches this activity to each list named in
        // requiredLoads; their last-batch callbacks later return here through markLoadCompleted.
        if (requiredLoads.size() == completedLoads.size()) {
            Bundle args = savedState;

            // setup must run before tabs are added to a TabHost obtained by id.
            tabhost.setup();

            TabInfo tabInfo = new TabInfo("CRITICAL OUTSTANDING", CriticalOutstandingFragment.class, args);
            addTabWithContent(HomeScreenTabActivity.this, tabhost, tabhost.newTabSpec("CRITICAL OUTSTANDING").setIndicator("CRITICAL OUTSTANDING"), tabInfo);
            tabInfoMap.put(tabInfo.title, tabInfo);

            tabInfo = new TabInfo("VALUE OF BUSINESS", ValueOfBusinessFragment.class, args);
            addTabWithContent(HomeScreenTabActivity.this, tabhost, tabhost.newTabSpec("VALUE OF BUSINESS").setIndicator("VALUE OF BUSINESS"), tabInfo);
            tabInfoMap.put(tabInfo.title, tabInfo);

            tabhost.setOnTabChangedListener(this);
            tabhost.setCurrentTab(currentTabPosition);

            // New fragments are created on each build, in the same order as the tabs above.
            List<androidx.fragment.app.Fragment> fragments = new ArrayList<>();
            fragments.add(androidx.fragment.app.Fragment.instantiate(this, CriticalOutstandingFragment.class.getName()));
            fragments.add(androidx.fragment.app.Fragment.instantiate(this, ValueOfBusinessFragment.class.getName()));

            pagerAdapter = new TabPagerAdapter(this.getSupportFragmentManager(), fragments);
            viewPagerRoot.setAdapter(pagerAdapter);
            viewPagerRoot.setOnPageChangeListener(this);



            // Invalidating the menu makes onPrepareOptionsMenu run again now that loading has
            // ended.
            progressBar.setVisibility(View.GONE);
            invalidateOptionsMenu();

            // Screen-view tracking fires once while the UpCoreSystem flag is set, then clears the
            // flag so later builds do not report again.
            if (UpCoreSystem.enabled) {
                AppUtils.trackScreenView("Home Screen", "TM");
                UpCoreSystem.enabled = false;
            }
        } else {
            for (String required : requiredLoads) {
                if (required.equals("distributor_list")) {
                    UpDistributorList.getInstance().attach(this);
                } else {
                    if (required.equals("vob_list")) {
                        UpCoreSystem.getValueOfBusinessList().attach(this);
                    }
                }
            }

        }
    }

    @Override
    public void onPageSelected(int which) {
        tabhost.setCurrentTab(which);
    }

    @Override
    public void onSyncStep(AppPreferences.SyncStep status) {

    }

    @Override
    public void onPreferenceChanged(String key, Object oldValue, Object newValue) {
        // Only the last-sync timestamp key updates the UI; the updater is posted to the UI thread
        // whichever thread changed the preference.
        if (key.equals("last_data_sync_time")) {
            runOnUiThread(new LastSyncUpdater(this));
        }
    }

    @Override
    public void onDestroy() {

        // When onCreate stopped on close_app the listeners were never registered, so removal is
        // skipped in that case.
        if (!getIntent().getBooleanExtra("close_app", false)) {
            List<Preferences.ChangeListener> changeListeners = Preferences.getInstance().listeners;
            if (changeListeners != null)
                changeListeners.remove(this);
            appPreferences.removeListener(this);
        }

        // Read from preferences with false as the default; a close_app exit without a territory
        // change then clears all of the app's user data.
        this.changeTerritoryCalled = (boolean) AppPreferences.getInstance().get("changeTerritoryCalled", false);
        if (!this.changeTerritoryCalled && getIntent().getBooleanExtra("close_app", false)) {
            try {
                ActivityManager myActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                myActivityManager.clearApplicationUserData();
            } catch (Exception e) {
                String message = "clearAppData: " + e;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onSyncFinished() {

        // Called when a sync completes: refreshes the badge, dismisses the progress dialog, then
        // removes stored operations that have been settled.
        refreshNotificationCount();

        dismissDialogFromActivity(HomeScreenTabActivity.this, 3);
        FoOperationsDao foOperationsDao = new FoOperationsDao(UpDatabase.getInsatnce());

        List<FoOperations> foOperations = null;

        try {
            Dao<FoOperations, Long> operationsDao = UpDatabase.getInsatnce().getDao(FoOperations.class);
            QueryBuilder<FoOperations, Long> qb = operationsDao.queryBuilder();
            Where<FoOperations, Long> wh = qb.where();
            // Only rows whose active column is true are loaded.
            wh.eq("active", true);

            PreparedQuery<FoOperations> pq = qb.prepare();
            foOperations = operationsDao.query(pq);

        } catch (SQLException e) {
            e.getMessage();
        }

        if (foOperations != null) {
            for (FoOperations foOperation : foOperations) {
                // Rows with status REJECTED, or APPROVED with request type TERMINATION (both
                // case-insensitive), are deleted by resource_id, which removes every stored
                // operation sharing that resource id, not only the matched row. A failed delete is
                // swallowed and the loop moves on.
                if (foOperation.getRequestStatus().equalsIgnoreCase("REJECTED")) {
                    try {
                        Long resId = foOperation.getResourceId();
                        Where<FoOperations, Long> where = BaseModel.getWhere(FoOperations.class);
                        where.eq("resource_id", resId);
                        BaseModel.remove(FoOperations.class, where);

                    } catch (SQLException e1) {
                        e1.getMessage();
                    }

                }else if (foOperation.getRequestStatus().equalsIgnoreCase("APPROVED") && foOperation.getRequestType().equalsIgnoreCase("TERMINATION")) {
                    try {
                        Long resId = foOperation.getResourceId();
                        Where<FoOperations, Long> where = BaseModel.getWhere(FoOperations.class);
                        where.eq("resource_id", resId);
                        BaseModel.remove(FoOperations.class, where);

                    } catch (SQLException e1) {
                        e1.getMessage();
                    }

                }
            }

        }
    }


    /**
     * Shows one of four dialogs, tagged with the id as a string so dismissDialogFragment can find
     * it: 3 progress, 6 re-sync confirmation, 5 logout error, 4 logged out. Any other id shows
     * nothing.
     */
    public final void showDialogFragment(final int dialogId) {
        FragmentManager fm = this.getFragmentManager();
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_message, null);
        MessageDialogFragment dialogFragment;

        switch (dialogId) {
            // progress
            case 3:
                ProgressDialogFragment dialog = ProgressDialogFragment.newInstanceWithCancel("Loading ...", false);
                // Not cancelable, so the progress dialog stays until something dismisses id 3.
                dialog.setCancelable(false);
                dialog.show(fm, String.valueOf(dialogId));
                break;

            // re-sync confirmation
            case 6:
                ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment.newInstance("Re-Sync",
                        "Are you sure you want to Re-Sync ?", getLayoutInflater().inflate(R.layout.dialog_confirmation, null));
                confirmDialogFragment.okClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK closes the confirmation, then resets and syncs only when a network is
                        // available, with the progress dialog shown meanwhile; without a network
                        // it shows a toast instead.
                        dismissDialogFromActivity(HomeScreenTabActivity.this, 6);
                        if (RequestManager.getInstance().isNetworkAvailable()) {
                            showDialogFromActivity(HomeScreenTabActivity.this, 3);
                            UpCoreSystem.resetAndSync(resumed, HomeScreenTabActivity.this);

                        } else {
                            ToastHelper.getInstance().show("Check your internet connection");
                        }

                    }
                };
                confirmDialogFragment.cancelClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialogFromActivity(HomeScreenTabActivity.this, 6);
                    }
                };

                confirmDialogFragment.show(fm, String.valueOf(dialogId));
                break;

            // logout error
            case 5:
                dialogFragment = MessageDialogFragment.newInstanceWithView("Error", "Some error in logging you out. Please contact the admin", dialogView);
                dialogFragment.setCancelable(false);
                dialogFragment.okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialogFromActivity(HomeScreenTabActivity.this, dialogId);
                    }
                };
                dialogFragment.show(fm, String.valueOf(dialogId));
                break;
            // logged out
            case 4:
                dialogFragment = MessageDialogFragment.newInstanceWithView("Logout",
                        "You have been successfully logged out", dialogView);
                dialogFragment.setCancelable(false);
                // OK is handled by RestartAppClickListener, which receives this dialog's id.
                dialogFragment.okListener = new RestartAppClickListener(this, dialogId);
                dialogFragment.show(fm, dialogId + "");
                break;

        }
    }
}
