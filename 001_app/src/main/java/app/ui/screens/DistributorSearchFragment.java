/*
 * Lets the user narrow a liquidation report by zone, region, territory and distributor, shows the
 * report rows in a RecyclerView, and lets the rows be edited and submitted. Which geography fields
 * appear depends on the employee role. Each geography callback clears the lower levels and calls
 * refreshSelection to load the next level, ending in a distributor dialog backed by a cursor
 * loader. The savedJson field is a shared JSON buffer: dispatchAction(6) parses it into
 * liquidationWrapper and renders it, dispatchAction(5) parses it as material groups for the
 * add-product dialog, and onInfo writes the merged wrapper back into it. Edits leave through
 * onOptionsItemSelected, either as an EditRequestTask whose result returns through onInfo,
 * onWarning or onError, or saved offline and fed straight into onInfo.
 */
package app.ui.screens;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.belrara.BelraRaUploadTask;
import app.belrara.EditRequestTask;
import app.callback.GeoListener;
import app.callback.MarkerCallback;
import app.callback.MessageListener;
import app.dao.DistributorDao;
import app.dialog.ConfirmDialogFragment;
import app.geo.report.DistributorReportAdapter;
import app.model.BaseModel;
import app.network.RequestManager;
import app.report2.CursorClickListener;
import app.report2.CursorLoader;
import app.report2.LoaderRestarter;
import app.common.ToastHelper;

import com.google.gson.Gson;

import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.webentitites.WeLiquidation;
import com.torrarex.swal.tm.webentitites.WeLiquidationWrapper;
import com.torrarex.swal.tm.webentitites.WeMaterialGrp;

import java.io.File;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Receives results from the geography picker (presenter is built with this fragment) and from
 * EditRequestTask (submitTask is built with this fragment) through the overridden callbacks below.
 */
public class DistributorSearchFragment extends Fragment implements MessageListener, GeoListener, MarkerCallback {

    //constant string
    public static final String TAG = DistributorSearchFragment.class.getSimpleName();

    // view
    public TextView emptyView, lastUpdatedText;
    /**
     * These EditTexts act as tap targets that open pickers, not as text input.
     * setFiltersEnabled(false) runs before each load and setFiltersEnabled(true) runs when a
     * result callback arrives, so only one load is in progress at a time.
     */
    public EditText regionView, territoryView, zoneView, distributorView;
    public ProgressBar progressBar;
    public RecyclerView reportList;
    public SearchView searchView;
    public Dialog productDialog;

    // sorting by material description
    public Comparator<WeLiquidation> liquidationComparator = new Comparator<WeLiquidation>() {
        @Override
        public int compare(WeLiquidation liquidation1, WeLiquidation liquidation2) {
            // dispatchAction(6) removes rows whose isMaterialGrpPresent() is false before it sorts
            // with this comparator, so every row compared here has a material group.
            return liquidation1.getMaterialGrp().getMaterialDescription().compareToIgnoreCase(liquidation2.getMaterialGrp().getMaterialDescription());
        }
    };
    /**
     * Orders the add-product list by description, ignoring case, so "apple" sorts before "Banana".
     */
    public Comparator<WeMaterialGrp> materialComparator = new Comparator<WeMaterialGrp>() {
        @Override
        public int compare(WeMaterialGrp lhs, WeMaterialGrp rhs) {
            return lhs.getMaterialDescription().compareToIgnoreCase(rhs.getMaterialDescription());
        }
    };
    /**
     * Role code of the logged-in employee, read in onCreate. It decides which geography fields are
     * shown, which click preconditions apply, whether products can be added, and the last path
     * segment of the submit endpoint.
     */
    public String role;
    public Gson gson;
    /**
     * Loads zones, regions and territories, and holds selectedTerritories, which the distributor
     * dialog queries with.
     */
    public GeographyPicker presenter;
    /**
     * The geography callbacks refill these three lists in place. The click guards in onCreateView
     * treat an empty list as "not chosen yet".
     */
    public List<NsfGeo> territories;
    public List<NsfGeo> regions;
    public List<NsfGeo> zones;
    /**
     * Full, sorted material list for the add-product dialog; MaterialFilter always searches this
     * list.
     */
    public List<WeMaterialGrp> materialGrps;
    /**
     * The list the product dialog actually displays. MaterialFilter.publishResults swaps the
     * reference each time the search text changes.
     */
    public List<WeMaterialGrp> filteredMaterialGrps;
    public SelectionAdapter productAdapter;
    /**
     * The report currently shown. dispatchAction(6) sets it, onInfo patches it, and onWarning
     * replaces it with an empty wrapper. updateLastUpdated, buildWrapper and onInfo dereference
     * it, so they expect a report to have been loaded.
     */
    public WeLiquidationWrapper liquidationWrapper;
    public DistributorReportAdapter reportAdapter;
    /**
     * Shared JSON buffer that dispatchAction reads as a material array for action 5 and as a
     * wrapper for action 6. onInfo and onError also write to it.
     */
    public String savedJson;
    /**
     * Mirrors the adapter's edit state. updateMenu also copies it into the host activity.
     */
    public boolean editMode;
    /**
     * Task handles are kept so that onDestroyView can cancel them when the view goes away.
     */
    public EditRequestTask submitTask;
    public BelraRaUploadTask loadTask;
    public LinearLayoutManager layoutManager;
    /**
     * Position, in the displayed list, of the row the server flagged with an error, or -1 when
     * there is none. scrollToErrorPosition scrolls to it.
     */
    public int selectedIndex;
    public DistributorDao liquidationDao;
    /**
     * resetDistributor clears this whenever a higher geography level changes.
     */
    public UpDistributor selectedDistributor;

    // menu item
    public MenuItem editItem, doneItem, cancelItem, productItem;

    // search
    public androidx.cursoradapter.widget.SimpleCursorAdapter distributorAdapter;
    /**
     * Restarts loader id 1 and feeds its cursor into distributorAdapter. A new one is created each
     * time showDistributorDialog runs.
     */
    public LoaderRestarter distributorLoader;
    public CursorLoader searchLoader;
    public CursorClickListener dialogListener;
    /**
     * The last constraint published by MaterialFilter.
     */
    public CharSequence filterQuery;

    /**
     * Handles only action codes 5 and 6; any other value does nothing. Both cases read savedJson,
     * so it must be set before the call.
     */
    public final void dispatchAction(int action) {
        Type type;

        switch (action) {
            // Builds the add-product dialog but does not show it. onOptionsItemSelected shows it
            // from the product menu item and reports "No products to add" while productDialog is
            // still null.
            case 5:
                // build the product selection dialog from the material list
                materialGrps = new ArrayList<>(Arrays.asList(gson.fromJson(savedJson, WeMaterialGrp[].class)));
                // Sorting happens before the copy, so the displayed list starts in alphabetical
                // order. MaterialFilter walks the sorted materialGrps, so its filtered results
                // keep that order.
                Collections.sort(materialGrps, materialComparator);
                // A separate copy lets filtering replace what is displayed without touching the
                // full list.
                filteredMaterialGrps = new ArrayList<>(materialGrps);
                productAdapter = new SelectionAdapter();
                productDialog = new Dialog(getActivity());
                productDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                productDialog.setTitle(R.string.select_product);
                productDialog.setContentView(R.layout.dialog_list_with_search_and_button);
                // Not cancelable, so only the add and cancel buttons close the dialog.
                productDialog.setCancelable(false);
                final LinearLayout listHeader = (LinearLayout) productDialog.findViewById(R.id.lyt_linear_header);
                final SearchView search = (SearchView) productDialog.findViewById(R.id.search_in_dialog);
                // Final aliases handed to the button listeners along with both buttons.
                final SearchView fSearch = search;
                final LinearLayout fListHeader = listHeader;
                search.setQueryHint(getResources().getString(R.string.search_product));
                search.setImeOptions(EditorInfo.IME_ACTION_DONE);
                search.setOnQueryTextListener(new SearchFilterListener(this));
                final ListView selection = (ListView) productDialog.findViewById(R.id.list_in_dialog);
                selection.setAdapter(productAdapter);
                selection.setFocusable(true);
                // Check state is not read from the ListView. SelectionAdapter tracks it in
                // selectedMaterials through its own row click listeners.
                selection.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                final Button addButton = (Button) productDialog.findViewById(R.id.btn_add);
                Button cancelButton = (Button) productDialog.findViewById(R.id.btn_cancel);
                addButton.setOnClickListener(new LiquidationActionListener(this, fSearch, fListHeader, addButton, cancelButton));
                cancelButton.setOnClickListener(new SearchToggleClickListener(this, fSearch, fListHeader, addButton, cancelButton));
                break;
            // Renders the report held in savedJson. Gson returns null for a null input, which
            // falls through to the empty-view branch below.
            case 6:
                // show the liquidation data held in savedJson
                type = new com.google.gson.reflect.TypeToken<WeLiquidationWrapper>() {
                }.getType();
                liquidationWrapper = gson.fromJson(savedJson, type);
                if (liquidationWrapper != null && liquidationWrapper.getLiquidation() != null) {
                    // Removing through the Iterator deletes rows while looping without a
                    // ConcurrentModificationException. Rows without a material group are dropped
                    // before sorting and display.
                    for (Iterator<WeLiquidation> iterator = liquidationWrapper.getLiquidation().iterator(); iterator.hasNext(); ) {
                        if (!iterator.next().isMaterialGrpPresent()) {
                            iterator.remove();
                        }
                    }
                }
                // hideProgress makes the list visible first; the empty branch below hides it again
                // when there are no rows.
                hideProgress();
                if (liquidationWrapper != null && liquidationWrapper.getLiquidation() != null && !liquidationWrapper.getLiquidation().isEmpty()) {
                    emptyView.setVisibility(View.GONE);
                    lastUpdatedText.setVisibility(View.VISIBLE);
                    reportList.setVisibility(View.VISIBLE);
                    // The adapter's edit and editable flags are set before updateLiquidations, so
                    // the rows bind with the current state.
                    reportAdapter.setEditMode(editMode);
                    reportAdapter.setDistributorEditable(liquidationWrapper.getLiquidationInventoryEditable());
                    reportAdapter.setOpeningEditable(liquidationWrapper.getOpeningInventoryEditable());
                    // Sorts the wrapper's own list in place, so liquidationWrapper and the adapter
                    // share one order. onInfo's indexOf relies on that order to give display
                    // positions.
                    Collections.sort(liquidationWrapper.getLiquidation(), liquidationComparator);
                    reportAdapter.updateLiquidations(liquidationWrapper.getLiquidation());
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    lastUpdatedText.setVisibility(View.GONE);
                    reportList.setVisibility(View.GONE);
                }
                // Forces onPrepareOptionsMenu to run again, so the edit and product items reflect
                // the newly loaded report.
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
                break;
        }
    }

    public void hideProgress() {
        reportList.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The window token comes from the focused view, so nothing is done when no view has focus or
     * the fragment is detached.
     */
    public final void hideKeyboard() {
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns true only for role "TM" with a loaded report where either editable flag is TRUE; a
     * null flag counts as false. For example, "TM" with liquidation flag null and opening flag
     * true gives true, while "RM" gives false whatever the flags are.
     */
    public final boolean hasEditableInventory() {
        // products can only be added by the territory manager
        if (!role.equals("TM")) {
            return false;
        }
        if (liquidationWrapper == null) {
            return false;
        }
        return (liquidationWrapper.getLiquidationInventoryEditable() != null && liquidationWrapper.getLiquidationInventoryEditable())
                || (liquidationWrapper.getOpeningInventoryEditable() != null && liquidationWrapper.getOpeningInventoryEditable());
    }

    /**
     * While editing, all four geography fields are locked so the report under edit cannot be
     * swapped out.
     */
    public void setEditable(boolean editable) {
        editMode = editable;
        reportAdapter.setEditMode(editable);
        distributorView.setClickable(!editable);
        distributorView.setEnabled(!editable);
        territoryView.setClickable(!editable);
        territoryView.setEnabled(!editable);
        regionView.setClickable(!editable);
        regionView.setEnabled(!editable);
        zoneView.setClickable(!editable);
        zoneView.setEnabled(!editable);
    }

    /**
     * Treats the timestamp as epoch milliseconds and formats it as day-month-year. The text is
     * only set while a Context is attached, but visibility is updated either way.
     */
    public void updateLastUpdated() {
        if (liquidationWrapper.getLastUpdatedTime() != null) {
            lastUpdatedText.setVisibility(View.VISIBLE);
            Date lastUpdated = new Date(liquidationWrapper.getLastUpdatedTime());
            SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy");
            if (getContext() != null) {
                lastUpdatedText.setText(getContext().getString(R.string.last_updated) + " " + fmt.format(lastUpdated));
            }
        } else {
            lastUpdatedText.setVisibility(View.GONE);
        }
    }

    public void setFiltersEnabled(boolean enabled) {
        territoryView.setEnabled(enabled);
        zoneView.setEnabled(enabled);
        regionView.setEnabled(enabled);
        distributorView.setEnabled(enabled);
    }

    /**
     * Shows edit when not editing, and done and cancel when editing. The product item is only
     * changed when hasEditableInventory is true; otherwise it keeps the visibility
     * onPrepareOptionsMenu gave it. The cast requires the host activity to be a
     * BaseLiquidationActivity.
     */
    public void updateMenu(boolean editEnabled) {
        editItem.setVisible(!editEnabled);
        if (hasEditableInventory()) {
            productItem.setVisible(!editEnabled);
        }
        cancelItem.setVisible(editEnabled);
        doneItem.setVisible(editEnabled);
        setEditable(editEnabled);
        if (getActivity() != null) {
            BaseLiquidationActivity activity = (BaseLiquidationActivity) getActivity();
            activity.editMode = editEnabled;
            activity.navigationToggle.setDrawerIndicatorEnabled(!editEnabled);
        }
    }

    /**
     * On OK, setEditable(false) runs first, so editMode is already false when updateMenu reads it.
     * This restores the edit item and hides done and cancel. Values already typed into the adapter
     * are not reverted here.
     */
    public void confirmExitEdit() {
        final ConfirmDialogFragment dialog = ConfirmDialogFragment
                .newInstance("Alert!", "Are you sure you want to exit the edit mode ?",
                        getActivity().getLayoutInflater().inflate(R.layout.dialog_confirmation, null));
        dialog.okClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditable(false);
                updateMenu(editMode);
                dialog.dismiss();
                reportAdapter.setEditMode(false);
            }
        };
        dialog.cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.show(getActivity().getFragmentManager(), "");
    }

    /**
     * Stores the message in savedJson and renders it through dispatchAction(6), then refreshes the
     * date label and unlocks the filters.
     */
    @Override
    public void onError(String errorMessage) {
        savedJson = errorMessage;
        dispatchAction(6);
        updateLastUpdated();
        setFiltersEnabled(true);
    }

    /**
     * Merges the server response into the displayed list. An existing row is replaced in place
     * when its id equals the incoming id. A row whose id is null or 0 is replaced when its
     * material code equals the incoming one, ignoring case. For example, existing [A id 7, B id
     * null code "M2"] with incoming [B' id 12 code "M2"] puts B' at index 1 and leaves A
     * untouched. Removing and then adding at j keeps the list size and every other position
     * unchanged.
     */
    @Override
    public void onInfo(String message) {
        // update the id(s) in assigned object and pass it along to update UI
        WeLiquidationWrapper responseWrapper = gson.fromJson(message, WeLiquidationWrapper.class);
        List<WeLiquidation> incomingUpdates = responseWrapper.getLiquidation();
        List<WeLiquidation> existingObject = liquidationWrapper.getLiquidation();
        for (int i = 0; i < incomingUpdates.size(); i++) {
            WeLiquidation incomingLiquidation = incomingUpdates.get(i);
            for (int j = 0; j < existingObject.size(); j++) {
                WeLiquidation existingLiquidation = existingObject.get(j);
                if (incomingLiquidation.getId() != null && existingLiquidation.getId() != null && incomingLiquidation.getId().equals(existingLiquidation.getId())) {
                    // replace with the object returned by the server
                    existingObject.remove(j);
                    existingObject.add(j, incomingLiquidation);
                } else if (existingLiquidation.getId() == null || existingLiquidation.getId() == 0) {
                    // row without an id, matched by material code
                    if (incomingLiquidation.getMaterialGrp().getMaterialCode().equalsIgnoreCase(existingLiquidation.getMaterialGrp().getMaterialCode())) {
                        // replace with the object returned by the server
                        existingObject.remove(j);
                        existingObject.add(j, incomingLiquidation);
                    }
                }
            }
        }
        hideProgress();
        updateMenu(editMode);
        // Re-serializes the merged report, so a later dispatchAction(6) renders the merged rows
        // rather than the old ones.
        savedJson = gson.toJson(liquidationWrapper);
        if (liquidationWrapper != null && liquidationWrapper.getLiquidation() != null && !liquidationWrapper.getLiquidation().isEmpty()) {
            reportAdapter.setEditMode(editMode);
            reportAdapter.setDistributorEditable(liquidationWrapper.getLiquidationInventoryEditable());
            reportAdapter.setOpeningEditable(liquidationWrapper.getOpeningInventoryEditable());
            reportAdapter.updateLiquidations(liquidationWrapper.getLiquidation());
        }
        BaseLiquidationActivity activity = ((BaseLiquidationActivity) getActivity());
        // The response's timestamp is copied in before updateLastUpdated reads it below.
        liquidationWrapper.setLastUpdatedTime(responseWrapper.getLastUpdatedTime());
        // getErrorPosition returns an index into the response's liquidation list, not the
        // displayed one; -1 means no row came back with an error. selectedIndex holds that row's
        // position in the displayed list, which scrollToSelected later scrolls to.
        int errorIndex = activity.findErrorPosition(responseWrapper);
        // Because the merge inserts the response objects themselves, an error row that was merged
        // is found by indexOf here.
        selectedIndex = errorIndex == -1 ? -1 : liquidationWrapper.getLiquidation().indexOf(responseWrapper.getLiquidation().get(errorIndex));
        updateLastUpdated();
        if (errorIndex == -1) {
            // The offline path in onOptionsItemSelected also calls onInfo, and this check keeps
            // the success toast from appearing in that case.
            if (RequestManager.getInstance().isNetworkAvailable()) {
                ToastHelper.getInstance().show("Data synced with server successfully");
            }
        } else {
            // Error text is taken from the response row at errorIndex, so that index must be
            // valid for responseWrapper's list.
            activity.showError(responseWrapper.getLiquidation().get(errorIndex).getError().getHumanizedMessage(), this);
        }
        setFiltersEnabled(true);
    }


    /**
     * A region was chosen. The region list is refilled, the territory list and label are reset,
     * and territories load only when the selected text is not the region placeholder string. The
     * distributor is always reset.
     */
    @Override
    public void onGeoLoaded(String selectedGeo, List<NsfGeo> geos) {
        regions.clear();
        regions.addAll(geos);
        regionView.setText(selectedGeo);
        territoryView.setText("Select territory");
        territories.clear();
        if (!selectedGeo.equals(getContext().getString(R.string.select_region_liquidation))) {
            refreshSelection(3);
        }
        resetDistributor();
    }

    /**
     * Fields are set up before super.onCreate. The presenter receives the activity, which is
     * already attached at this point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        role = UpCoreSystem.getEmployee().getRole();
        gson = new Gson();
        setHasOptionsMenu(true);
        presenter = new GeographyPicker(getActivity(), this);
        territories = new ArrayList<>();
        regions = new ArrayList<>();
        zones = new ArrayList<>();
        materialGrps = new ArrayList<>();
        filteredMaterialGrps = new ArrayList<>();
        liquidationDao = new DistributorDao(UpDatabase.getInsatnce());
        super.onCreate(savedInstanceState);
    }

    /**
     * Caches the menu items in fields. updateMenu, onPrepareOptionsMenu and onWarning call methods
     * on them, so they depend on this having run.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.menu_distributor_liquidation, menu);
        editItem = menu.findItem(R.id.action_edit);
        doneItem = menu.findItem(R.id.action_done);
        cancelItem = menu.findItem(R.id.action_cancel);
        productItem = menu.findItem(R.id.action_product);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_distributor_wise_report, null);
        distributorView = (EditText) layout.findViewById(R.id.distributor_spinner);
        zoneView = (EditText) layout.findViewById(R.id.zone_spinner);
        regionView = (EditText) layout.findViewById(R.id.region_spinner);
        territoryView = (EditText) layout.findViewById(R.id.territory_spinner);
        reportList = (RecyclerView) layout.findViewById(R.id.list_report);
        progressBar = (ProgressBar) layout.findViewById(R.id.loading_dialog);
        emptyView = (TextView) layout.findViewById(R.id.empty_view);
        searchView = (SearchView) layout.findViewById(R.id.search_view);
        lastUpdatedText = (TextView) layout.findViewById(R.id.txt_last_updated_value);
        reportAdapter = new DistributorReportAdapter(getActivity(), true);
        reportList.setAdapter(reportAdapter);
        // The layout manager is kept in a field so scrollToErrorPosition can scroll to
        // selectedIndex.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        reportList.setLayoutManager(layoutManager);
        // Zone has no precondition because it is the top level.
        zoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.loadZones();
                setFiltersEnabled(false);
            }
        });
        regionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For "HO", regions depend on a chosen zone, so an empty zone list stops the load.
                // Other roles load regions directly.
                if ("HO".equals(role) && zones.isEmpty()) {
                    ToastHelper.getInstance().show("Please select zone");
                    return;
                }
                setFiltersEnabled(false);
                presenter.loadRegions();
            }
        });
        territoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "RM" and "TM" skip the region check; every other role must pick a region before
                // territories load.
                if (!"RM".equals(role) && !"TM".equals(role) && regions.isEmpty()) {
                    ToastHelper.getInstance().show("Please select region");
                    return;
                }
                setFiltersEnabled(false);
                presenter.loadTerritories();
            }
        });
        distributorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "TM" skips the territory check; every other role needs a territory before the
                // distributor dialog opens.
                if (!"TM".equals(role) && territories.isEmpty()) {
                    ToastHelper.getInstance().show("Please select territory");
                    return;
                }
                setFiltersEnabled(false);
                showDistributorDialog();
            }
        });
        // Typing filters the report rows through the adapter's filter; submitting only hides the
        // keyboard.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                hideKeyboard();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                reportAdapter.filter.filter(newText);
                return true;
            }
        });
        return layout;
    }

    /**
     * cancel(true) interrupts a running task; on a task that has already finished,
     * AsyncTask.cancel just returns false.
     */
    @Override
    public void onDestroyView() {
        if (loadTask != null) {
            if (!loadTask.isCancelled() || loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
            }
        }
        if (submitTask != null) {
            if (!submitTask.isCancelled() || submitTask.getStatus() != AsyncTask.Status.FINISHED) {
                submitTask.cancel(true);
            }
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cancel:
                confirmExitEdit();
                break;
            case R.id.action_done:
                // Only rows the adapter reports as changed are sent. An empty list shows a toast
                // and leaves edit mode on.
                List<WeLiquidation> updatedData = reportAdapter.getChangedLiquidations();
                if (!updatedData.isEmpty()) {
                    WeLiquidationWrapper object = buildWrapper(updatedData);
                    // Edit mode is cleared before the request so the refreshed menu shows the
                    // non-editing items.
                    editMode = false;
                    if (getActivity() != null) {
                        getActivity().invalidateOptionsMenu();
                    }
                    if (RequestManager.getInstance().isNetworkAvailable()) {
                        submitLiquidation(object);
                    } else {
                        // save object anyway
                        object.setLoggedInEmployeeId(UpCoreSystem.getEmployee().getResourceId());
                        BaseLiquidationActivity.saveOffline(role, object);
                        onInfo(gson.toJson(object, WeLiquidationWrapper.class));
                    }
                } else {
                    Toast.makeText(this.getContext(), "Please change/enter data to save it", Toast.LENGTH_LONG).show();
                }
                hideKeyboard();
                break;
            case R.id.action_edit:
                // Editing is refused when the territory list has more than one entry. Three
                // entries show the toast; zero or one enters edit mode.
                if (territories.size() > 1) {
                    ToastHelper.getInstance().show("Select any one territory to edit");
                    return true;
                } else {
                    setEditable(true);
                    updateMenu(editMode);
                    // The break sits inside the else and the other branch returns, so this case
                    // never falls into action_product.
                    break;
                }
            case R.id.action_product:
                if (productDialog != null) {
                    productDialog.show();
                } else {
                    ToastHelper.getInstance().show("No products to add");
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Edit is visible only when the report has rows and at least one editable flag is TRUE. For
     * example, both flags null or false hide it. The product item follows hasEditableInventory, so
     * it needs role "TM".
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (liquidationWrapper != null && liquidationWrapper.getLiquidation() != null
                && !liquidationWrapper.getLiquidation().isEmpty() && ((liquidationWrapper.getLiquidationInventoryEditable() != null
                && liquidationWrapper.getLiquidationInventoryEditable())
                || (liquidationWrapper.getOpeningInventoryEditable() != null
                && liquidationWrapper.getOpeningInventoryEditable()))) {
            editItem.setVisible(true);
        } else {
            editItem.setVisible(false);
        }
        productItem.setVisible(hasEditableInventory());
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Visibility is set by role before refreshSelection(0). That call starts from the highest
     * visible level, so "HO" begins at zones, "ZM", "ZMM" and "ZCE" at regions, and "RM" and "FMM"
     * at territories.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if ("HO".equalsIgnoreCase(role)) {
            zoneView.setVisibility(View.VISIBLE);
            regionView.setVisibility(View.VISIBLE);
            territoryView.setVisibility(View.VISIBLE);
        } else if ("ZM".equalsIgnoreCase(role)
                || "ZMM".equalsIgnoreCase(role)
                || "ZCE".equalsIgnoreCase(role)) {
            regionView.setVisibility(View.VISIBLE);
            territoryView.setVisibility(View.VISIBLE);
        } else if ("RM".equalsIgnoreCase(role)
                || "FMM".equalsIgnoreCase(role)) {
            territoryView.setVisibility(View.VISIBLE);
        }
        refreshSelection(0);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * A territory was chosen. Unless the text is the territory placeholder, the distributor dialog
     * opens through refreshSelection(2). resetDistributor then clears any previous distributor and
     * hides the old report.
     */
    @Override
    public void onGeoUpdated(String selectedGeo, List<NsfGeo> geos) {
        territories.clear();
        territories.addAll(geos);
        territoryView.setText(selectedGeo);
        if (!selectedGeo.equals(getContext().getString(R.string.select_territory))) {
            refreshSelection(2);
        }
        resetDistributor();
    }

    /**
     * Uses the position onInfo stored in selectedIndex.
     */
    @Override
    public void scrollToErrorPosition() {
        layoutManager.scrollToPosition(selectedIndex);
    }

    @Override
    public void onFinish() {
        setFiltersEnabled(true);
    }

    /**
     * updateMenu runs before the wrapper is replaced, so its hasEditableInventory check still sees
     * the previous report. The empty wrapper that follows makes later menu checks find no rows. A
     * null or empty message falls back to a generic text.
     */
    @Override
    public void onWarning(String warningMessage) {
        hideProgress();
        updateMenu(editMode);
        liquidationWrapper = new WeLiquidationWrapper();
        editItem.setVisible(false);
        emptyView.setVisibility(View.VISIBLE);
        lastUpdatedText.setVisibility(View.GONE);
        reportList.setVisibility(View.GONE);
        warningMessage = (warningMessage == null || warningMessage.isEmpty()) ? "Error in fetching data" : warningMessage;
        Toast.makeText(getActivity(), warningMessage, Toast.LENGTH_LONG).show();
        setFiltersEnabled(true);
    }

    /**
     * A zone was chosen. Regions, territories and their labels are cleared along with the
     * distributor, and regions load unless the text is the zone placeholder.
     */
    @Override
    public void onGeoSaved(String selectedGeo, List<NsfGeo> geos) {
        zones.clear();
        zones.addAll(geos);
        zoneView.setText(selectedGeo);
        regionView.setText("Select region");
        territoryView.setText("Select terittory");
        regions.clear();
        territories.clear();
        resetDistributor();
        if (!selectedGeo.equals(getContext().getString(R.string.select_zone))) {
            refreshSelection(4);
        }
    }

    /**
     * Builds a request carrying only the given rows, plus the editable flags, totals and type
     * copied from the current report, so liquidationWrapper must be non-null.
     */
    public WeLiquidationWrapper buildWrapper(List<WeLiquidation> updatedLiquidations) {
        WeLiquidationWrapper request = new WeLiquidationWrapper();
        request.setLoggedInEmployeeId(UpCoreSystem.getEmployee().getResourceId());
        request.setLiquidation(updatedLiquidations);
        request.setLiquidationInventoryEditable(liquidationWrapper.getLiquidationInventoryEditable());
        request.setLiquidationTotalQty(liquidationWrapper.getLiquidationTotalQty());
        request.setOpeningInventoryEditable(liquidationWrapper.getOpeningInventoryEditable());
        request.setTotalInventoryBillingValue(liquidationWrapper.getTotalInventoryBillingValue());
        request.setTotalSaibAdjustment(liquidationWrapper.getTotalSaibAdjustment());
        request.setType(liquidationWrapper.getType());
        return request;
    }


    /**
     * Works in two modes switched by editing. When editing is false, it lists filteredMaterialGrps
     * with checkboxes that record picks in selectedMaterials. When editing is true, it lists
     * selectedMaterials with an opening-inventory field and a delete icon. In that mode each
     * material's id must have an entry in liquidationsByMaterial.
     */
    public class SelectionAdapter extends BaseAdapter implements Filterable {

        public MaterialFilter filter = new MaterialFilter();
        public ViewHolder holder;
        /**
         * contains and remove on this list depend on WeMaterialGrp.equals.
         */
        public List<WeMaterialGrp> selectedMaterials = new ArrayList<>();
        public Map<Long, WeLiquidation> liquidationsByMaterial = new HashMap<>();
        public boolean editing = false;

        @Override
        public WeMaterialGrp getItem(int position) {
            if (editing) {
                return selectedMaterials.get(position);
            }
            return filteredMaterialGrps.get(position);
        }

        @Override
        public int getCount() {
            if (editing) {
                return selectedMaterials.size();
            }
            return filteredMaterialGrps.size();
        }

        @Override
        public Filter getFilter() {
            return filter;
        }

        @Override
        public long getItemId(int position) {
            if (editing) {
                return selectedMaterials.get(position).getId();
            }
            return filteredMaterialGrps.get(position).getId();
        }

        /**
         * convertView is ignored and a fresh row is inflated on every call, so listeners are never
         * attached twice to the same view. The holder field is overwritten each time.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final WeMaterialGrp material = getItem(position);
            if (!editing) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.single_text_with_tick, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text1);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox1);
                convertView.setTag(holder);
                // result unused
                getItemId(position);
                if (selectedMaterials.contains(material)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
                holder.checkBox.setClickable(false);
                holder.text.setText(material.getMaterialDescription());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox1);
                        // The checkbox is not clickable, so taps reach the row. remove returns
                        // true when the material was already picked, which unchecks it; otherwise
                        // the material is added and checked.
                        if (selectedMaterials.remove(material)) {
                            checkbox.setChecked(false);
                        } else {
                            selectedMaterials.add(material);
                            checkbox.setChecked(true);
                        }
                    }
                });
            } else {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.e_lst_with_edt_txt, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text1);
                holder.openingEdit = (EditText) convertView.findViewById(R.id.edt_open_inventory);
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.img_delete);
                convertView.setTag(holder);
                holder.text.setText(material.getMaterialDescription());
                // The liquidation for this material supplies the starting value, shown through
                // Double.toString, so 12 appears as "12.0".
                Double openingInventory = liquidationsByMaterial.get(material.getId()).getOpeningInventory();
                if (openingInventory != null) {
                    holder.openingEdit.setText(openingInventory.toString());
                }
                holder.openingEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // when not changed
                        if (s == null || s.toString().trim().equals("") || s.toString().trim().equals("-")) {
                            liquidationsByMaterial.get(material.getId()).setOpeningInventory(null);
                        } else {
                            try {
                                liquidationsByMaterial.get(material.getId()).setOpeningInventory(Double.parseDouble(s.toString()));
                            } catch (NumberFormatException nfe) {
                                // invalid number, keep the previous value
                            }
                        }
                    }
                });
                // Deletion asks for confirmation; the dialog's listeners receive this adapter and
                // the material to remove.
                holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final WeMaterialGrp grpToRemove = material;
                        View confirmationView = getActivity().getLayoutInflater().inflate(R.layout.dialog_confirmation, null);
                        final ConfirmDialogFragment removeGrpDialog = ConfirmDialogFragment.newInstanceWithLabels(
                                getResources().getString(R.string.are_you_sure), getResources().getString(R.string.do_you_want_to_delete)
                                        + " " + grpToRemove.getMaterialDescription(), confirmationView, "Yes", "No");
                        removeGrpDialog.setCancelable(false);
                        removeGrpDialog.cancelClickListener = new RemoveMaterialGroupCancelListener(SelectionAdapter.this, removeGrpDialog);
                        removeGrpDialog.okClickListener = new RemoveMaterialGroupClickListener(SelectionAdapter.this, grpToRemove, removeGrpDialog);
                        removeGrpDialog.show(getActivity().getFragmentManager(), "");
                    }
                });
            }
            return convertView;
        }

        /**
         * text and checkBox are used in selection mode; text, openingEdit and deleteIcon are used
         * in editing mode.
         */
        public class ViewHolder {
            public TextView text;
            public CheckBox checkBox;
            // for editable
            public EditText openingEdit;
            public ImageView deleteIcon;
        }

        /**
         * Under the Filter contract, performFiltering runs on a worker thread and publishResults
         * runs on the UI thread, so only publishResults touches adapter state.
         */
        public class MaterialFilter extends Filter {

            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = new FilterResults();
                List<WeMaterialGrp> filtered = new ArrayList<>();
                if (constraint != null && !constraint.toString().equals("")) {
                    for (WeMaterialGrp grp : materialGrps) {
                        // The description is trimmed and lowercased, but the constraint is only
                        // lowercased. So "ure" matches "Urea", while "urea " with a trailing space
                        // does not.
                        if (grp.getMaterialDescription().trim().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filtered.add(grp);
                        }
                    }
                } else {
                    // A null or empty constraint restores the full sorted list.
                    filtered.addAll(materialGrps);
                }
                result.values = filtered;
                result.count = filtered.size();
                return result;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the displayed list reference only; picks in selectedMaterials survive
                // any filtering.
                filteredMaterialGrps = (List<WeMaterialGrp>) results.values;
                filterQuery = constraint;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears the chosen distributor and shows the empty view in place of the report.
     */
    public final void resetDistributor() {
        distributorView.setText("Select distributor");
        selectedDistributor = null;
        reportList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        lastUpdatedText.setVisibility(View.GONE);
    }

    /**
     * The endpoint path is the base address followed by "v2/liquidation" and the role, with
     * File.separator (a forward slash on Android) between the parts. For role "TM" it ends in
     * "v2/liquidation/TM".
     */
    public final void submitLiquidation(WeLiquidationWrapper request) {
        StringBuilder workflowBuilder = new StringBuilder("https://mobility.vendor.example/AppServWeb/api/AppWebService");
        workflowBuilder.append(File.separator).append("v2/")
                .append("liquidation")
                .append(File.separator).append(role);
        String workflow = workflowBuilder.toString();
        request.setLoggedInEmployeeId(UpCoreSystem.getEmployee().getResourceId());
        gson.toJson(request);
        reportList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // The progress bar stays up until a result callback calls hideProgress.
        progressBar.setVisibility(View.VISIBLE);
        // The task reports back to this fragment through onInfo, onWarning or onError.
        submitTask = new EditRequestTask(this, workflow, request);
        submitTask.execute();
    }

    /**
     * Code 0 loads the highest visible level, 2 opens the distributor dialog, 3 loads territories
     * and 4 loads regions; any other code does nothing. Each path locks the filters first.
     */
    public void refreshSelection(int action) {
        switch (action) {
            case 0:
                // load the first visible level
                if (zoneView.getVisibility() == View.VISIBLE) {
                    setFiltersEnabled(false);
                    presenter.loadZones();
                } else if (regionView.getVisibility() == View.VISIBLE) {
                    setFiltersEnabled(false);
                    presenter.loadRegions();
                } else if (territoryView.getVisibility() == View.VISIBLE) {
                    setFiltersEnabled(false);
                    presenter.loadTerritories();
                } else if (distributorView.getVisibility() == View.VISIBLE) {
                    setFiltersEnabled(false);
                    showDistributorDialog();
                }
                break;
            case 2:
                setFiltersEnabled(false);
                showDistributorDialog();
                break;
            case 3:
                setFiltersEnabled(false);
                presenter.loadTerritories();
                break;
            case 4:
                setFiltersEnabled(false);
                presenter.loadRegions();
                break;
        }
    }

    /**
     * Builds a searchable single-choice dialog of distributors, filtered by the presenter's
     * selected territories and fed by loader id 1. CustomerNameBinder serves both as the loader's
     * binder and as dialogListener.
     */
    public void showDistributorDialog() {
        // mark default distributorView as disabled
        setFiltersEnabled(false);
        String title = getResources().getString(R.string.select_distributor);
        String searchText = getResources().getString(R.string.search_distributor);
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_search_entity_liquidation);
        dialog.setTitle(title);
        final ListView listView = (ListView) dialog.findViewById(R.id.list_villages);
        final SearchView searchView = (SearchView) dialog.findViewById(R.id.inputSearch);
        searchView.setQueryHint(searchText);
        listView.setFocusable(true);
        dialog.setCancelable(false);
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new RouteSearchListener(this));
        // Same view id as listView, so both names refer to one ListView.
        final ListView route = (ListView) dialog.findViewById(R.id.list_villages);
        List<NsfGeo> selectedTerritories = presenter.selectedTerritories;
        androidx.loader.app.LoaderManager manager = getLoaderManager();
        int[] fields = new int[]{android.R.id.text1};
        // The cursor's "first_name" column is bound to text1 in each row.
        String[] columns = new String[]{"first_name"};
        distributorAdapter = new androidx.cursoradapter.widget.SimpleCursorAdapter(getContext(),
                R.layout.element_single_textview, null, columns,
                fields, 0);
        distributorAdapter.setFilterQueryProvider(new SearchQueryProvider(this, selectedTerritories));
        searchLoader = new RetailerSearchLoader(this, getContext(), selectedTerritories);
        CustomerNameBinder binder = new CustomerNameBinder(this, route, dialog);
        dialogListener = binder;
        // loader id 1
        distributorLoader = new LoaderRestarter(manager, distributorAdapter, 1, binder,
                searchLoader);
        route.setAdapter(distributorAdapter);
        distributorLoader.restart();
        route.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        route.requestFocus();
        // check if any distributor is stored
        boolean dataPresent = false;
        try {
            // The dialog opens only when at least one UpDistributor row is stored; otherwise a
            // toast is shown. An SQLException counts as data present, so the dialog still opens.
            if (BaseModel.count(UpDistributor.class) > 0L) {
                dataPresent = true;
            }
        } catch (SQLException throwable) {
            dataPresent = true;
        }
        if (dataPresent) {
            dialog.show();
        } else {
            ToastHelper.getInstance().show("No distributor are mapped to this territory");
        }
    }
}
