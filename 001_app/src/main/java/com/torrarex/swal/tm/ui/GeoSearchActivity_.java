/*
 * Lets the user pick tehsils, villages or districts from searchable lists and returns the choice
 * to the calling screen, building on DistrictSearchActivity. onCreate and each setContentView
 * variant call initViews, which binds the list, search and layout fields and then calls
 * setupViews. Hierarchy loading is handed to a background executor. Progress dismissal is posted
 * back through a main-thread Handler. The done action checks that the selection matching
 * callingActivity is non-empty and shows a warning dialog if it is not; otherwise it sets
 * RESULT_OK and finishes, and only the tehsil path also stores its selection on the application
 * object.
 */
package com.torrarex.swal.tm.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import app.ui.screens.CancelClickListener;
import app.ui.screens.VillageWarningCancelListener;
import app.ui.screens.DismissOnClickListener;
import app.ui.screens.DistrictSearchActivity;
import app.dialog.MessageDialogFragment;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpDistrict;
import com.torrarex.swal.tm.core.UpTehsil;
import com.torrarex.swal.tm.core.UpVillage;

import java.util.ArrayList;
import app.util.AppUtils;

public final class GeoSearchActivity_ extends DistrictSearchActivity {
    /**
     * Created when the activity is constructed, which happens on the main thread, so runnables
     * posted to it run on the UI thread.
     */
    public Handler handler = new Handler();

    @Override
    public void dismissProgressDialog(final int waitFragmentTag) {
        // Dismissal is posted rather than run directly, so callers on a background thread, such as
        // the one loadHierarchy uses, still touch the dialog only on the UI thread; this method
        // returns before the dialog is dismissed.
        this.handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    // A RuntimeException from the parent is caught here, so it does not propagate
                    // out of the posted task.
                    GeoSearchActivity_.super.dismissProgressDialog(waitFragmentTag);
                } catch (RuntimeException runtimeException) {
                }
            }
        });
    }

    @Override
    public void loadHierarchy() {
        // The parent's loading runs inside this Runnable on BackgroundExecutor, so this method
        // returns at once and the work happens off the calling thread; RuntimeExceptions are
        // caught there as well.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    GeoSearchActivity_.super.loadHierarchy();
                } catch (RuntimeException runtimeException) {
                }
            }
        };
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(runnable);
    }

    /**
     * Each field is assigned from the layout currently set before setupViews is called, so this
     * must run after a layout containing these ids has been set.
     */
    public final void initViews() {
        villageList = ((ListView) findViewById(R.id.lst_village));
        tehsilSearch = ((SearchView) findViewById(R.id.search_thesil));
        districtSearch = ((SearchView) findViewById(R.id.search_district));
        tehsilList = ((ListView) findViewById(R.id.lst_tehsil));
        districtList = ((ListView) findViewById(R.id.lst_district));
        farmerLayout = ((LinearLayout) findViewById(R.id.lnr_village));
        villageSearch = ((SearchView) findViewById(R.id.search_village));
        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This calls the parent's setContentView rather than the override below, so initViews is
        // called once, explicitly, on the next line.
        super.setContentView(R.layout.activity_geo_search);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The first non-repeated BACK press goes to onBackPressed only when the SDK version is below ECLAIR
        // (API 5). The event is still passed to the parent afterwards.
        if (AppUtils.getSdkVersion() < Build.VERSION_CODES.ECLAIR
                && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle presses on the action bar items
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        final int itemId = item.getItemId();
        if (itemId == R.id.action_done) {
            // callingActivity picks which selection is checked: "from_retailers" uses tehsils,
            // "from_farmers" uses villages and "from_distributors" uses districts. Any other value
            // does nothing but still reports the item as handled.
            if (callingActivity.equals("from_retailers")) {
                if (this.selectedTehsils.isEmpty()) {
                    final View view = this.getLayoutInflater().inflate(R.layout.dialog_message, null);
                    final MessageDialogFragment tehsilWarningDialog = MessageDialogFragment.newInstanceWithView(
                            "Warning!", "You haven't selected any tehsil", this.getLayoutInflater().inflate(R.layout.dialog_message,
                                    null));

                    tehsilWarningDialog.okListener = new DismissOnClickListener(this, tehsilWarningDialog);
                    tehsilWarningDialog.show(this.getFragmentManager(), "");

                } else {
                    // Each SelectableItem's value is cast to UpTehsil, so every entry in
                    // selectedTehsils must wrap one; the resulting list replaces the application
                    // object's tehsils field, which outlives this activity.
                    final ArrayList<UpTehsil> selectedTehsilList = new ArrayList<UpTehsil>();
                    for (final DistrictSearchActivity.SelectableItem item_ : this.selectedTehsils) {
                        selectedTehsilList.add((UpTehsil) item_.value);
                    }

                    ((UpCoreSystem) this.getApplicationContext()).tehsils = selectedTehsilList;

                    this.setResult(RESULT_OK);
                    this.finish();
                }

            } else if (callingActivity.equals("from_farmers")) {
                // An empty village selection shows a warning whose OK button uses
                // VillageWarningCancelListener; a non-empty one finishes with RESULT_OK.
                if (this.selectedVillages.isEmpty()) {
                    final MessageDialogFragment villageWarningDialog = MessageDialogFragment.newInstanceWithView("Warning !",
                            "You haven't selected any village", this.getLayoutInflater().inflate(R.layout.dialog_message, null));

                    villageWarningDialog.okListener = new VillageWarningCancelListener(this, villageWarningDialog);
                    villageWarningDialog.show(this.getFragmentManager(), "");

                } else {
                    final java.util.List<UpVillage> selectedVillageList = new java.util.ArrayList<UpVillage>();
                    for (final DistrictSearchActivity.SelectableItem item_ : this.selectedVillages) {
                        selectedVillageList.add((UpVillage) item_.value);
                    }

                    this.setResult(RESULT_OK);
                    this.finish();
                }

            } else if (callingActivity.equals("from_distributors")) {
                // The district path follows the same pattern, with CancelClickListener on the
                // warning's OK button.
                if (this.selectedDistricts.isEmpty()) {
                    final MessageDialogFragment districtWarningDialog = MessageDialogFragment.newInstanceWithView("Warning !",
                            "You haven't selected any district", this.getLayoutInflater().inflate(R.layout.dialog_message, null));

                    districtWarningDialog.okListener = new CancelClickListener(this, districtWarningDialog);
                    districtWarningDialog.show(this.getFragmentManager(), "");
                } else {
                    final java.util.List<UpDistrict> selectedDistrictList = new java.util.ArrayList<UpDistrict>();
                    for (final DistrictSearchActivity.SelectableItem item_ : this.selectedDistricts) {
                        selectedDistrictList.add((UpDistrict) item_.value);
                    }

                    this.setResult(RESULT_OK);
                    this.finish();

                }
            }

            // Reached for action_done whether or not a dialog was shown; every other item id
            // returns false.
            return true;
        }
        return false;
    }

    /**
     * Every setContentView variant rebinds the fields through initViews, so they refer to views in
     * the layout just set.
     */
    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        this.initViews();
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.initViews();
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        this.initViews();
    }
}
