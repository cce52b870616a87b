/*
 * Shows a liquidation report as a table: a header row of location names, then one list row per
 * product with a value per location and a total. It also provides a navigation drawer and month
 * picks stored in fromMonth and toMonth. onCreate registers the crop list as the one object that
 * must be loaded. initViews runs once views are bound. If every required object is loaded, it
 * builds the table; if not, it shows a loading dialog and attaches this activity to the crop list
 * as an observer. When loading completes, onObjectLoaded counts the key, dismisses the dialog on
 * the UI thread and runs initViews again.
 */
package app.liquidation;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.dialog.ProgressDialogFragment;
import app.model.BaseModel;
import app.model.ModelList;
import observer.ModelObserver;
import app.report2.ViewUtils;
import app.crash.Logger2;
import app.util.AppUtils;


import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.ViewById;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpCrop;
import com.torrarex.swal.tm.core.UpCropList;
import com.torrarex.swal.tm.rm.ui.HomeScreenTabActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@EActivity
@OptionsMenu
public class LiquidationReportActivity extends Activity implements ModelObserver {

    public static final String TAG = LiquidationReportActivity.class.getSimpleName();
    /**
     * Key under which the crop list is counted in requiredObjects and loadedObjects; the same
     * string must be used in both for the ready check to pass.
     */
    public static String cropListKey = "crop_list";
    @ViewById
    public TableRow headerRow;
    @ViewById
    public ListView rowList;
    @ViewById
    public DrawerLayout drawerLayout;

    @ViewById
    public EditText  fromMonthField, toMonthField, dateField;

    /**
     * Set to this in onCreate.
     */
    public LiquidationReportActivity activity;

    /**
     * Column keys of the first product row, in insertion order; the last key is the total, which
     * is shown in the row's own total view rather than in a generated cell.
     */
    public String[] headers;
    public LayoutInflater inflater;
    public List<ProductRow> rows;
    public androidx.legacy.app.ActionBarDrawerToggle drawerToggle;
    public CharSequence title;
    public CharSequence drawerTitle;
    /**
     * English month names indexed 0 to 11 like Calendar.MONTH, filled in initViews; the month pick
     * listeners turn a dialog position into a month through this list.
     */
    public List<String> monthNames;
    /**
     * Shared with FromMonthPickListener and ToMonthPickListener, which move it to the picked
     * month.
     */
    public Calendar calendar;

    /**
     * Zero-based month indexes written by the month pick listeners.
     */
    public int fromMonth;
    public int toMonth;

    /**
     * Readiness is decided by comparing the sizes of these two lists, not their contents, so each
     * required key must reach loadedObjects once per load.
     */
    public List<String> requiredObjects;
    public List<String> loadedObjects;

    public UpCropList crops;
    /**
     * Crops whose check boxes are ticked; CropListAdapter adds and removes entries as boxes change
     * and reads it to restore the tick on recycled rows.
     */
    public List<UpCrop> selectedCrops;
    public CropListAdapter cropAdapter;
    public ListView cropListView;

    /**
     * Runs after views are bound and again from onObjectLoaded. Month names and the drawer are set
     * up on every run; the table is built only when every required object is loaded.
     */
    @AfterViews
    public void initViews() {

        monthNames = new ArrayList<>();

        calendar = Calendar.getInstance();
        // Day 1 keeps every month valid while stepping through them; on the 31st, setting February
        // would roll over to March and give March's name twice.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 12; i++) {
            calendar.set(Calendar.MONTH, i);
            monthNames.add(i, calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH));
        }

        drawerTitle = title = getTitle();

        ViewUtils.setupDrawer(this, drawerLayout);

        // Each drawer open or close swaps the action bar title and rebuilds the options menu.
        drawerToggle = new androidx.legacy.app.ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close){
            @Override
            public void onDrawerClosed(View view) {
                getActionBar().setTitle(title);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                getActionBar().setTitle(drawerTitle);
                invalidateOptionsMenu();
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);

        if(loadedObjects.size() == requiredObjects.size())
        {

            crops = UpCoreSystem.getCropList();
            cropAdapter = new CropListAdapter();

            rows = new ArrayList<>();

            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Builds 25 rows; row i holds i+1 to i+7 for the seven locations and i+8 under Total,
            // e.g. row 0 gets 1.0 to 7.0 and a total of 8.0.
            for (int i = 0; i < 25; i++) {
                ProductRow row;

                LinkedHashMap<String, Double> values = new LinkedHashMap<>();

                values.put("Eluru", 1 + (double) i);
                values.put("Kanikada", 2 + (double) i);
                values.put("Mandapet", 3 + (double) i);
                values.put("Bhimavaram", 4 + (double) i);
                values.put("Machilipatnam", 5 + (double) i);
                values.put("Vijaypada3", 6 + (double) i);
                values.put("Vijaypada2", 7 + (double) i);
                values.put("Total", ((double) 8 + i));

                row = new ProductRow(AppUtils.concatObjects("Product ", i), values);
                rows.add(row);
            }

            // The LinkedHashMap keeps insertion order, so the headers run from Eluru first to
            // Total last.
            Set<String> headers_set = rows.get(0).values.keySet();
            Arrays.toString(headers_set.toArray());

            /* Populate table headers */
            Object[] headers_array = headers_set.toArray();
            headers = new String[headers_array.length];

            for (int i = 0; i < headers.length; i++) {

                headers[i] = (String) headers_array[i];

                // The loop stops after storing the last header, Total, so no generated header cell
                // is added for it.
                if (i == headers.length - 1)
                    break;

                String cell_data = headers[i];

                LinearLayout headerCell = (LinearLayout) inflater.inflate(R.layout.rm_element_liq_rep_header, null);

                TextView cellView = (TextView) headerCell.findViewById(R.id.rm_txtview_tbl_header_element);
                cellView.setText(headers[i]);

                // Index i + 1 places each cell after the row's first child, in column order;
                // ProductRowAdapter inserts data cells at the same positions so columns line up.
                headerRow.addView(headerCell, i + 1);
            }

            rowList.setAdapter(new ProductRowAdapter());
        }
        else
        {
            FragmentManager fragmentManager = getFragmentManager();
            ProgressDialogFragment loadingDialog = ProgressDialogFragment.newInstance("Loading ...");

            // The tag "1" is how onObjectLoaded finds this dialog again to dismiss it.
            loadingDialog.show(fragmentManager, "1");

            for (String objectName : requiredObjects) {

                Logger2.debug(TAG, "missing object = " + objectName);

                // Only the crop list key has a loader here; its results arrive through
                // initFromAttach and updateBatchLoaded.
                if (objectName.equals(cropListKey)) {
                    UpCoreSystem.getCropList().attach(this);

                }
            }
        }
    }

    /**
     * Synchronized so concurrent load notifications update loadedObjects one at a time. The view
     * work is posted with runOnUiThread because the calling thread may not be the UI thread.
     */
    public final synchronized void onObjectLoaded(String objectKey)
    {
        loadedObjects.add(objectKey);
        Logger2.debug(TAG, "Loaded object = " + objectKey);

        if(loadedObjects.size() == requiredObjects.size())
        {
            /* Stop loading UI */
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Found by the tag used when the dialog was shown; it is null if the dialog
                    // was never shown or is already gone.
                    Fragment prev = getFragmentManager().findFragmentByTag("1");

                    /* Dismiss loading message */
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }

                    /* Init view after all objects loaded */
                    initViews();
                }
            });
        }

    }
    /**
     * Receives the crop list on attach. Only when it reports its last batch is the key counted and
     * the observer detached; earlier batches are ignored.
     */
    @Override
    public void initFromAttach(Class modelClass, Object... models) {

        if (modelClass == UpCropList.class) {

            UpCropList modelList = (UpCropList) models[0];
            if (modelList.isLastBatch()) {

                onObjectLoaded(cropListKey);

                // no more changes from now on
                ModelList cropList = (UpCropList) models[0];
                cropList.detach(this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        setTitle(R.string.title_activity_liquidation_report);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        UpCoreSystem applicationContext = (UpCoreSystem) getApplicationContext();
        AppUtils.trackScreenView("Liquidation Report", "RM");

        Logger2.installCrashHandler(this, HomeScreenTabActivity.class);

        requiredObjects = new ArrayList<>();
        loadedObjects = new ArrayList<>();
        selectedCrops = new ArrayList<>();

        requiredObjects.add(cropListKey);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    public void onCropAdded() {

    }

    public void onCropRemoved(){

    }


    /**
     * A complete crop list batch counts the crop key, then detaches this observer through
     * ViewUtils in the background.
     */
    @Override
    public void updateBatchLoaded(Class modelClass, Class parentClass, List models, boolean complete) {

        if (complete && modelClass == UpCropList.class) {

            UpCropList crops = UpCoreSystem.getCropList();



            onObjectLoaded(cropListKey);

            ViewUtils.detachInBackground(this, crops);
        }

    }

    /**
     * Casts to UpCrop, so any other model type throws ClassCastException, then calls the
     * onCropAdded hook.
     */
    @Override
    public void updateModelAdded(Class modelClass, Class parentClass, BaseModel models)
    {
        UpCrop crop = (UpCrop) models;
        onCropAdded();
    }

    /**
     * Casts to UpCrop like updateModelAdded, then calls the onCropRemoved hook.
     */
    @Override
    public void updateModelRemoved(Class modelClass, Class parentClass, BaseModel models) {

        UpCrop crop = (UpCrop) models;
        onCropRemoved();
    }

    /**
     * Lists the loaded crops, each with a check box whose state mirrors selectedCrops.
     */
    public class CropListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return crops.size();
        }

        @Override
        public Object getItem(int position) {
            return crops.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            CropRowHolder rowHolder = null;

            // A recycled view is reused only when it carries a holder tag; otherwise a new row is
            // inflated and its holder stored as the tag.
            if(view != null && view.getTag() != null)
            {
                rowHolder = (CropRowHolder) view.getTag();
            }
            else
            {
                view = inflater.inflate(R.layout.rm_dialog_element_deviation, null);
                rowHolder = new CropRowHolder();

                rowHolder.checkBox = (CheckBox) view.findViewById(R.id.chk_crop);
                rowHolder.nameView = (TextView) view.findViewById(R.id.txt_crop_name);

                view.setTag(rowHolder);
            }

            final UpCrop crop = crops.get(position);

            // The listener is replaced before setChecked below. The binding's own state change
            // therefore goes to this crop, and it matches the restored state, so selectedCrops
            // stays unchanged. Reversing the order would let a recycled row's old listener
            // unselect the crop it showed before.
            rowHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean state) {

                    // The contains check keeps a crop from being added twice when the box is
                    // ticked again.
                    if(state)
                    {
                        // checked
                        if(selectedCrops.contains(crop) == false)
                            selectedCrops.add(crop);
                    }
                    else
                    {
                        selectedCrops.remove(crop);
                    }
                }
            });

            rowHolder.nameView.setText(crop.getName());

            if(selectedCrops.contains(crop))
                rowHolder.checkBox.setChecked(true);
            else
                rowHolder.checkBox.setChecked(false);

            return view;
        }

        public class CropRowHolder {

            public CheckBox checkBox;
            public TextView nameView;
        }
    }

    /**
     * One product line: its display name and its values keyed by column header, with the total
     * under the last key.
     */
    public class ProductRow {
        public String name;
        public LinkedHashMap<String, Double> values;

        public ProductRow(String name, LinkedHashMap<String, Double> values) {
            this.name = name;
            this.values = values;
        }

    }

    /**
     * Each call inflates a new row instead of reusing the given view; a reused row would already
     * hold the data cells added below.
     */
    public class ProductRowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            LinearLayout contentRow = (LinearLayout) inflater.inflate(R.layout.rm_lst_element_liquidation_report, null);

            ProductRow row = rows.get(position);
            LinkedHashMap<String, Double> values = row.values;

            // Covers every header except the last; each value gets a percent sign, e.g. 1.0 is
            // shown as "1.0%".
            for (int j = 0; j < headers.length - 1; j++) {
                LinearLayout dataCell = (LinearLayout) inflater.inflate(R.layout.rm_element_liq_rep_cell, null);
                TextView cellView = (TextView) dataCell.findViewById(R.id.rm_txtview_tbl_cell_element);
                cellView.setText(values.get(headers[j]) + "%");

                contentRow.addView(dataCell, j + 1);
            }

            TextView product = (TextView) contentRow.findViewById(R.id.rm_txtview_product);
            TextView total = (TextView) contentRow.findViewById(R.id.rm_txtview_total);

            product.setText(row.name);
            // The last header is Total; its value is shown without a percent sign, e.g. 8.0 for
            // row 0.
            total.setText("" + values.get(headers[headers.length - 1]));

            return contentRow;
        }
    }
}
