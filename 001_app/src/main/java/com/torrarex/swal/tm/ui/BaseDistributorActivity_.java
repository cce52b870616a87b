/*
 * Concrete distributor list screen: it binds the layout into the inherited DistributorListActivity
 * fields and sets up a toolbar with a drawer toggle. It also runs four menu actions against the
 * shared VisitDistributorFragment by writing that fragment's fields directly. Check-in stamps the
 * visit start and starts a location lookup. Sync then builds an UpDistributorCall from the
 * distributor, its product data, the address and that start time, and persists it. Edit toggles
 * the fragment's editable state inside its allowed windows, using the inherited dirty flag to
 * alternate between entering edit mode and saving the collection plan.
 */
package com.torrarex.swal.tm.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.model.ModelList;
import app.messaging.ReliableMessenger;
import app.ui.screens.DistributorListActivity;
import app.ui.screens.GeoTagCancelListener;
import app.ui.screens.DistributorLocationTimeoutTask;
import app.ui.screens.VisitDistributorFragment;
import app.crash.Logger2;
import app.common.ToastHelper;

import app.util.AppUtils;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.core.GEO_TAGGED_STATUS;
import com.torrarex.swal.tm.core.UpDistributorCall;
import com.torrarex.swal.tm.core.UpDistributorProductData;

import java.sql.SQLException;

public final class BaseDistributorActivity_
    extends DistributorListActivity
{

    /**
     * Bound to the looper of the thread that creates the activity; dismissFragment posts through
     * it.
     */
    public Handler handler = new Handler();

    @Override
    public void dismissFragment(final int id) {
        // Dismissal is deferred to the message queue, and any RuntimeException from it is
        // swallowed.
        handler.post(new Runnable() {


            public void run() {
                try {
                    BaseDistributorActivity_.super.dismissFragment(id);
                } catch (RuntimeException e) {
                }
            }

        }
        );
    }

    public final void initViews() {
        searchView = ((SearchView) findViewById(R.id.search));
        distributorListView = ((ListView) findViewById(R.id.lst_distributor));
        detailsContainer = ((LinearLayout) findViewById(R.id.lnr_left_content));
        listContainer = ((LinearLayout) findViewById(R.id.lnr_focus));
        drawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
        toolbar = ((Toolbar) findViewById(R.id.toolbar));
        // After the views: the toolbar as action bar with the drawer toggle, then the content.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer);
        drawerLayout.setDrawerListener(drawerToggle);
        showContent();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call reaches the overrides below, which run initViews.
        setContentView(R.layout.activity_base_distributor);
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base_distributor, menu);
        // true is returned regardless of the superclass result, so the inflated menu is always
        // displayed.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((AppUtils.getSdkVersion()< Build.VERSION_CODES.ECLAIR)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        int itemContent_ = item.getItemId();
        int flag = 0;
        if (itemContent_ == R.id.action_server_sync) {
            // Sync is refused while the fragment is in edit mode and does nothing when the
            // distributor list is empty.
            if(distributorFragment.editable){
                ToastHelper.getInstance().show("Press done and then sync the data with the server");
            }else if(!distributorModels.isEmpty()){
                VisitDistributorFragment vdf = distributorFragment;
                // Geo-tag state is reset and the menu rebuilt before the call is assembled.
                vdf.geoTagged = false;
                vdf.geoTagStatus = GEO_TAGGED_STATUS.NOT_TAGGED;
                vdf.getActivity().invalidateOptionsMenu();
                vdf.distributorCall = new UpDistributorCall();
                // Each product data entry of the distributor is copied into the new call; a null
                // list leaves the call without product data.
                ModelList useModel = vdf.distributor.getDistributorProductDataList();
                if (useModel != null) {
                    ModelList.ModelIterator iterator = useModel.getIterator();
                    while (iterator.hasNext()) {
                        UpDistributorProductData upDistributorProductData = (UpDistributorProductData) iterator.next();
                        vdf.distributorCall.addToDistributorProductData(upDistributorProductData, false);
                    }
                }
                vdf.distributorCall.setEntity(vdf.distributor);
                // The address captured for this visit wins; without one, the distributor's stored
                // address is used.
                if (vdf.currentAddress == null) {
                    vdf.distributorCall.setAddress(vdf.distributor.getAddress());
                } else {
                    vdf.distributorCall.setAddress(vdf.currentAddress);
                }
                // The call spans from the check-in timestamp to now.
                vdf.distributorCall.setStart(vdf.visitTimestamp);
                vdf.distributorCall.setEnd(System.currentTimeMillis());
                try {
                    // The fragment is registered with ReliableMessenger and the toast shown only
                    // after a successful persist; an SQLException is only logged.
                    vdf.distributorCall.persist();
                    ReliableMessenger.getInstance().addListener(vdf);
                    ToastHelper.getInstance().show("Data syncing with server");
                } catch (SQLException e) {
                    Logger2.error(VisitDistributorFragment.TAG, e);
                }
            }
            return true;
        } else if (itemContent_ == R.id.action_edit) {
            // The drawer indicator is hidden on every edit press, before the window check.
            drawerToggle.setDrawerIndicatorEnabled(false);
            VisitDistributorFragment vdf = distributorFragment;
            // editing is allowed only while the collection mode lies in one of the two edit windows
            if (!(((vdf.rangeAStart > vdf.collectionMode) || (vdf.collectionMode > vdf.rangeAEnd))&&((vdf.rangeBStart > vdf.collectionMode) || (vdf.collectionMode > vdf.rangeBEnd)))) {
                flag = 1;
            }
            if (flag!=0) {
                // When dirty is false, this press switches to the done icon and makes the fragment
                // editable, skipped when the list is empty. When dirty is true, it restores the
                // edit icon, hides the details and saves the plan.
                if (!dirty) {
                    if (!distributorModels.isEmpty()) {
                        item.setIcon(R.drawable.ic_done_white);
                        distributorFragment.editable = true;
                        distributorFragment.setEditableState(true);
                        // The collection plan input is enabled only while collectionMode does not
                        // exceed defaultLimit.
                        if (distributorFragment.collectionMode <= distributorFragment.defaultLimit) {
                            distributorFragment.collectionPlanInput.setEnabled(distributorFragment.editable);
                        }
                    }
                } else {
                    item.setIcon(R.drawable.ic_edit_white);
                    detailsContainer.setVisibility(View.GONE);
                    distributorFragment.saveCollectionPlan();
                }
                // dirty flips on every in-window press, even when an empty list skipped the edit
                // setup.
                dirty ^= true;
            } else {
                ToastHelper.getInstance().show("Out of edit window period");
            }
            return true;
        } else if (itemContent_ == R.id.action_check_in) {
            if (!distributorModels.isEmpty()) {
                VisitDistributorFragment vdf = distributorFragment;
                // The visit start is stamped here, and sync later uses it as the call's start
                // time.
                vdf.visitTimestamp = System.currentTimeMillis();
                vdf.geoTagged = true;
                vdf.getActivity().invalidateOptionsMenu();
                // "location" is the system location service name.
                LocationManager locationManager = (LocationManager) vdf.getActivity().getSystemService("location");
                Thread thread = new Thread(new DistributorLocationTimeoutTask(vdf, locationManager));
                vdf.loadingDialog = new ProgressDialog(vdf.getActivity());
                vdf.loadingDialog.setMessage("Searching Location...");
                vdf.loadingDialog.setCancelable(false);
                // The Cancel button receives the location manager and the timeout thread; with
                // setCancelable(false), the back key does not close the dialog.
                vdf.loadingDialog.setButton("Cancel", new GeoTagCancelListener(vdf, locationManager, thread));
                vdf.loadingDialog.show();
                // If a location is available at once, updates stop and it is stored and tagged
                // AVAILABLE; the timeout thread is started either way.
                Location location = AppUtils.findBestLocation(locationManager, vdf.locationListener);
                if (location != null) {
                    locationManager.removeUpdates(vdf.locationListener);
                    vdf.storeLocation(location);
                    vdf.applyGeoTag(GEO_TAGGED_STATUS.AVAILABLE);
                }
                thread.start();
            }
            return true;
        } else if (itemContent_ == R.id.action_geo_search) {
            Intent intent = new Intent(this, GeoSearchActivity_.class);
            intent.putExtra("from", "from_distributors");
            // Request code 1, with an extra marking the distributors screen as the caller.
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.slide_in_bottom_300, R.anim.slide_out_top_300);
            ToastHelper.getInstance().show("Geo Search");
            return true;
        }
        return false;
    }

    public void setContentView(int layoutResID) {
        // The layout-id form and the view-with-params form go through the AppCompat delegate and
        // the single-view form through super; all three then bind views.
        getDelegate().setContentView(layoutResID);
        initViews();
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
        initViews();
    }

    public void setContentView(View view) {
        super.setContentView(view);
        initViews();
    }

}
