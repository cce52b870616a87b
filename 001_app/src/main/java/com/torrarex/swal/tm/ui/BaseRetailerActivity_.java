/*
 * Runs the retailer list screen: binds the list, search and drawer views, answers results from the
 * add-retailer and geo-search screens, and handles the toolbar actions. Adding a retailer returns
 * through app.retailer, and geo search returns through app.tehsils; onActivityResult reads each
 * field and then clears it. Edit, check-in and server sync act on the shared detailFragment and
 * geoFragment. Check-in sets the visit start time and geo flags, and a later sync reads them to
 * build and persist a retailer call.
 */
package com.torrarex.swal.tm.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.util.AppUtils;

import app.ui.screens.DrawerToggleListener;
import app.ui.screens.GpsStopListener;
import app.ui.screens.LocationTimeoutTask;
import app.ui.screens.RetailerListActivity;
import app.ui.screens.RetailerVisitFragment;
import app.ui.screens.VillageListScreen;
import app.messaging.ReliableMessenger;
import app.report2.ViewUtils;
import app.crash.Logger2;
import app.common.ToastHelper;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.GEO_TAGGED_STATUS;
import com.torrarex.swal.tm.core.UpRetailer;
import com.torrarex.swal.tm.core.UpRetailerCall;
import com.torrarex.swal.tm.core.UpTehsil;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public final class BaseRetailerActivity_
    extends RetailerListActivity
{

    /**
     * This handler is made when the activity object is constructed, so the Runnables posted to it
     * run on the thread that made the activity.
     */
    public Handler uiHandler = new Handler();

    /**
     * Dismissal is posted to uiHandler rather than run at once, so it can be requested from any
     * thread. A RuntimeException thrown by the parent's dismissAlert is caught inside the posted
     * Runnable.
     */
    @Override
    public void dismissAlert(final int what) {
        uiHandler.post(new Runnable() {


            public void run() {
                try {
                    BaseRetailerActivity_.super.dismissAlert(what);
                } catch (RuntimeException runtimeException) {
                    ;
                }
            }

        }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This calls the parent's setContentView, so the override below does not run here.
        // initViewsAndDrawer is called explicitly instead, and runs once.
        super.setContentView(R.layout.activity_base_retailer);
        initViewsAndDrawer();
    }

    /**
     * Binds the list, search, focus and progress views and sets up the drawer toggle. initView
     * runs last because it needs those fields to be bound.
     */
    public final void initViewsAndDrawer() {
        progressView = ((LinearLayout) findViewById(R.id.lnr_left_content));
        drawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
        searchView = ((SearchView) findViewById(R.id.search));
        listView = ((ListView) findViewById(R.id.lst_retailers));
        focusView = ((LinearLayout) findViewById(R.id.lnr_focus));
        Calendar c = Calendar.getInstance();
        int todayDate = c.get(Calendar.DAY_OF_MONTH);
        // title and savedTitle both start as the activity's current title.
        title = savedTitle = getTitle();
        ViewUtils.setupDrawer(this, drawerLayout);
        drawerToggle = new DrawerToggleListener(this, this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
        // The toggle made just above is registered as the drawer's listener, so it follows the
        // drawer's open and close events.
        drawerLayout.setDrawerListener(drawerToggle);
        initView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViewsAndDrawer();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initViewsAndDrawer();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initViewsAndDrawer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is the one used for AddRetailerActivity_ in onOptionsItemSelected.
            // The new retailer comes back through app.retailer, which is cleared at once so a
            // later result cannot read it again.
            case 1 :
                UpRetailer _newRetailer = app.retailer;
                app.retailer = null;
                if (_newRetailer!= null) {
                    RetailerItem _item = new RetailerItem(_newRetailer);
                    items.add(_item);
                    // The item is indexed once under its shop name and once under its first name.
                    // A name that is null is skipped.
                    if (_newRetailer.getShopName()!= null) {
                        entries.add(new RetailerEntry(_newRetailer.getShopName(), _item));
                    }
                    if (_newRetailer.getFirstName()!= null) {
                        entries.add(new RetailerEntry(_newRetailer.getFirstName(), _item));
                    }
                    // If the list was empty, initView rebuilds the screen. Otherwise the new item
                    // is placed into the rows already shown.
                    if (retailers.isEmpty()) {
                        initView();
                    } else {
                        if (!retailers.contains(_newRetailer)) {
                            retailers.add(_newRetailer);
                        }
                        // Insert the new item at its sorted position
                        int index = Collections.binarySearch(adapter.shownItems, _item, _item.byShopName);
                        if (index< 0) {
                            index = (- index)- 1;
                        }
                        adapter.shownItems.add(index, _item);
                        adapter.notifyDataSetChanged();
                    }
                    selectItem(selectedPosition);
                } else {
                    // If no retailer came back and there are still no retailers, the screen is
                    // closed.
                    if ((_newRetailer == null)&&((retailers == null)||retailers.isEmpty())) {
                        onBackPressed();
                    }
                }
                break;
            // Request code 2 matches the geo search started from the menu. The chosen tehsils come
            // back through app.tehsils, which is cleared after it is read. If none were chosen,
            // the load runs with no tehsil filter.
            case 2 :
                UpCoreSystem _app = app;
                List<UpTehsil> _tehsils = _app.tehsils;
                _app.tehsils = null;
                if ((_tehsils == null)||_tehsils.isEmpty()) {
                    new LoadRetailersTask().execute();
                } else {
                    new LoadRetailersTask().execute(_tehsils);
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base_farmer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent gets the first chance to handle the item, for example the drawer toggle. Ids
        // that no branch here handles return false.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        int _id = item.getItemId();
        if (_id == R.id.action_geo_search) {
            Intent intent = new Intent(this, GeoSearchActivity_.class);
            intent.putExtra("from", "from_retailers");
            startActivityForResult(intent, 2);
            overridePendingTransition(R.anim.slide_in_bottom_300, R.anim.slide_out_top_300);
            return true;
        }
        if (_id == R.id.action_edit) {
            // The edit action does nothing while there are no retailers, but it still counts as
            // handled. In edit mode the detail fragment is marked dirty, and
            // setProgressVisible(!dirty) then hides the progress view.
            if (!retailers.isEmpty()) {
                // Switch the visible fragment into edit mode
                if (editMode) {
                    VillageListScreen _viewFragment = detailFragment;
                    _viewFragment.dirty = true;
                    ViewUtils.setEnabledRecursive(_viewFragment.formLayout, true);
                    ((RetailerListActivity) _viewFragment.getActivity()).setProgressVisible(!_viewFragment.dirty);
                    _viewFragment.actionMode = _viewFragment.getActivity().startActionMode(_viewFragment.actionModeCallback);
                } else {
                    RetailerVisitFragment _visitFragment = geoFragment;
                    _visitFragment.editMode = true;
                    _visitFragment.setEditEnabled(true);
                    ((RetailerListActivity) _visitFragment.getActivity()).setProgressVisible(!_visitFragment.editMode);
                    _visitFragment.actionMode = _visitFragment.getActivity().startActionMode(_visitFragment.actionModeCallback);
                    _visitFragment.startTime = System.currentTimeMillis();
                    _visitFragment.productAdapter.notifyDataSetChanged();
                }
            }
            return true;
        }
        if (_id == R.id.action_add) {
            startActivityForResult(new Intent(this, AddRetailerActivity_.class), 1);
            return true;
        }
        // Check-in needs a selected retailer with a village. It sets startTime and geoTagged,
        // refreshes the menu and shows a progress dialog that cannot be dismissed by touch, whose
        // Cancel button stops GPS through GpsStopListener.
        if (_id == R.id.action_check_in) {
            if (!retailers.isEmpty()) {
                RetailerItem _item = ((RetailerItem) adapter.getItem(selectedPosition));
                if (_item.retailer.getVillage() == null) {
                    ToastHelper.getInstance().show("Please select Village");
                } else {
                    RetailerVisitFragment _visitFragment = geoFragment;
                    _visitFragment.startTime = System.currentTimeMillis();
                    _visitFragment.geoTagged = true;
                    _visitFragment.getActivity().invalidateOptionsMenu();
                    LocationManager locationManager = (LocationManager) _visitFragment.getActivity().getSystemService(Context.LOCATION_SERVICE);
                    // The timeout thread is made first so the Cancel listener can hold it. It is
                    // started only after the dialog is up and a known fix has been tried.
                    Thread thread = new Thread(new LocationTimeoutTask(_visitFragment, locationManager));
                    (_visitFragment.geoDialog = new ProgressDialog(_visitFragment.getActivity())).setMessage("Searching Location...");
                    _visitFragment.geoDialog.setCancelable(false);
                    _visitFragment.geoDialog.setButton("Cancel", new GpsStopListener(_visitFragment, locationManager, thread));
                    _visitFragment.geoDialog.show();
                    // Use an already known location right away if there is one
                    Location location = AppUtils.findBestLocation(locationManager, _visitFragment.locationListener);
                    // When a usable fix already exists, location updates are removed and the fix
                    // is recorded with AVAILABLE status. The timeout thread is still started
                    // afterwards.
                    if (location != null) {
                        locationManager.removeUpdates(_visitFragment.locationListener);
                        _visitFragment.captureLocation(location);
                        _visitFragment.onGeoStatusChanged(GEO_TAGGED_STATUS.AVAILABLE);
                    }
                    thread.start();
                }
            }
            return true;
        }
        // Sync is refused while the visit is in edit mode. Otherwise the geo flags are reset, and
        // a new UpRetailerCall is built from the geo address, the retailer, startTime and the
        // current time.
        if (_id == R.id.action_server_sync) {
            RetailerVisitFragment _visitFragment = geoFragment;
            if (_visitFragment.editMode) {
                ToastHelper.getInstance().show("Press done and than sync the data with the server");
            } else {
                _visitFragment.geoTagged = false;
                _visitFragment.geoStatus = GEO_TAGGED_STATUS.NOT_TAGGED;
                (_visitFragment.retailerCall = new UpRetailerCall()).setAddress(_visitFragment.geoAddress);
                _visitFragment.retailerCall.setEntity(_visitFragment.retailer);
                _visitFragment.retailerCall.setStart(_visitFragment.startTime);
                _visitFragment.retailerCall.setEnd(System.currentTimeMillis());
                try {
                    // If the call persists, the fragment listens on the messenger and the user is
                    // told that syncing has started. If persisting throws SQLException, the error
                    // is only logged and no toast is shown. The menu is refreshed in both cases.
                    _visitFragment.retailerCall.persist();
                    ReliableMessenger.getInstance().addListener(_visitFragment);
                    ToastHelper.getInstance().show("Data syncing with server");
                } catch (SQLException e) {
                    Logger2.error(RetailerVisitFragment.TAG, e);
                }
                ((RetailerListActivity) _visitFragment.getActivity()).invalidateOptionsMenu();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed is called only when AppUtils.getSdkVersion() is below 5 and this is the first back event,
        // not a key repeat. super.onKeyDown still receives the event either way.
        if (((AppUtils.getSdkVersion()<5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

}
