/*
 * Sets up the HO home screen: the drawer toggle, the clicks on the nav options and the logout
 * button, and, on first creation only, the report fragment in frm_view. The activity registers
 * itself in the shared Preferences listener list in onCreate and removes itself in onDestroy. It
 * refreshes the last-sync label through LastSyncTimeUpdater at creation and on every preference
 * change. onResume and onPause set resumed and UpCoreSystem.logoutPending together.
 */
package com.torrarex.swal.tm.ho.ui;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.common.Preferences;
import app.crash.Logger2;
import app.home.webview.LastSyncTimeUpdater;
import app.home.webview.UtilizationReportFragment;
import app.report2.ViewUtils;
import app.ui.screens.ActionClickListener;
import app.ui.screens.HomeMenuClickListener;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.ui.BaseHomeActivity;

import java.util.List;

/**
 * Home of the HO role: the utilization report page under the HO drawer options, with the date of
 * the last sync.
 */
public class HomeScreenTabActivity extends BaseHomeActivity implements Preferences.ChangeListener {

    /**
     * Tag passed to Logger2 for this screen's log lines.
     */
    public static final String TAG = HomeScreenTabActivity.class.getSimpleName();

    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    public ScrollView navOptionsView;
    public Button homeButton;
    public TextView lastSyncLabel;
    /**
     * True between onResume and onPause.
     */
    public boolean resumed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.installCrashHandler(this, HomeScreenTabActivity.class);
        setContentView(R.layout.ho_activity_home_screen_tab);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        navOptionsView = (ScrollView) findViewById(R.id.include_nav_options);
        homeButton = (Button) findViewById(R.id.ho_btn_home);
        lastSyncLabel = (TextView) findViewById(R.id.txt_last_sync_date);

        setSupportActionBar(toolbar);
        // getSupportActionBar is only non-null because setSupportActionBar ran just before;
        // swapping the two calls would fail here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.app_name);
        // The toggle ties the toolbar's home icon to the drawer; syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.openDrawer, R.string.closeDrawer);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // When the shared list is null, registration is simply skipped, so preference changes will
        // not refresh the label.
        List<Preferences.ChangeListener> listeners = Preferences.getInstance().listeners;
        if (listeners != null) {
            listeners.add(this);
        }
        homeButton.setSelected(true);
        // Called on the main thread, runOnUiThread runs the updater at once, so the label is
        // filled before the first frame.
        runOnUiThread(new LastSyncTimeUpdater(this));
        ViewUtils.setClickListenerRecursive(navOptionsView, new HomeMenuClickListener(this));
        findViewById(R.id.btn_logout).setOnClickListener(new ActionClickListener(this));

        // After a recreation the FragmentManager restores the fragment already in frm_view;
        // replacing it again would discard that restored fragment and its state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.frm_view, new UtilizationReportFragment()).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.log(Log.INFO, TAG, "Resuming home screen");
        resumed = true;
        // logoutPending is true only while this screen is in the foreground; onPause clears it
        // before calling super.onPause.
        UpCoreSystem.logoutPending = true;
    }

    @Override
    public void onPause() {
        resumed = false;
        UpCoreSystem.logoutPending = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate so the shared Preferences list stops calling, and
        // stops holding, a destroyed activity.
        List<Preferences.ChangeListener> listeners = Preferences.getInstance().listeners;
        if (listeners != null) {
            listeners.remove(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPreferenceChanged(String key, Object oldValue, Object newValue) {
        runOnUiThread(new LastSyncTimeUpdater(this));
    }
}
