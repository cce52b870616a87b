/*
 * Shows a liquidation report for a chosen geography: the user narrows zone, region and territory
 * through pickers whose visible levels depend on the employee's role, and the report for the
 * chosen territories is then fetched by a background task. The result is sorted and shown in a
 * filterable, expandable list with a total inventory billing value. Picker results come back
 * through the geography callbacks, which reset the lower levels and open the next picker in turn;
 * fetch and edit results come back through the message callbacks. liquidationWrapper holds the
 * first non-empty result of a load and later receives totals from edit responses, and all three
 * pickers are disabled while one is loading until onFinish re-enables them.
 */
package app.ui.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.network.RequestManager;
import app.common.ToastHelper;
import app.callback.GeoListener;
import app.callback.MessageListener;
import app.callback.MarkerCallback;
import app.network2.EmptyBodyJsonRequest;
import app.belrara.BelraRaUploadTask;
import app.belrara.EditRequestTask;
import app.report2.DateUtils;
import app.dao.EmployeeDao;
import app.geo.report.LiquidationAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.webentitites.WeLiquidation;
import com.torrarex.swal.tm.webentitites.WeLiquidationWrapper;

import java.io.File;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class GeographyWiseReportFragment extends Fragment implements GeoListener, MessageListener, MarkerCallback {

    public static final String TAG = GeographyWiseReportFragment.class.getSimpleName();
    /**
     * Root for every endpoint this fragment calls; paths and query strings are appended to it.
     */
    private static final String BASE_URL = "https://mobility.service.example/AppServWeb/api/AppWebService";
    public EditText zoneSpinner;
    public EditText regionSpinner;
    public EditText territorySpinner;
    public RecyclerView reportList;
    public TextView totalBillingText;
    public TextView emptyView;
    public ProgressBar loadingView;
    /**
     * Picker that holds selectedTerritories and reports each pick back through onGeoSaved,
     * onGeoLoaded or onGeoUpdated.
     */
    public GeographyPicker selector;
    public BelraRaUploadTask geoTask;
    public String role;
    /**
     * Current picks per level. The emptiness of regionGeos and zoneGeos decides whether the
     * territory and region pickers may open.
     */
    public List<NsfGeo> territoryGeos, regionGeos, zoneGeos;

    public SearchView searchView;
    public LiquidationAdapter adapter;
    /**
     * Index into adapter.filteredLiquidations of the row whose edit response onInfo applies; it
     * must point at the edited row when that response arrives.
     */
    public int selectedPosition;
    public MenuItem expandAllItem, collapseAllItem, sendEmailItem;
    public LinearLayoutManager layoutManager;
    /**
     * Index of the first item with an error in the last edit response, or -1 for none;
     * scrollToErrorPosition scrolls the list to it.
     */
    public int errorIndex;
    public TextView lastUpdatedText;

    /**
     * First non-empty result of the current load. It is cleared when the territory selection
     * changes, so the next load replaces it instead of keeping the old totals.
     */
    public WeLiquidationWrapper liquidationWrapper;
    public String responseJson;
    public Gson gson;

    /**
     * Orders report items by material description, ignoring case. It dereferences getMaterialGrp,
     * which is why onError removes items without a material group before sorting.
     */
    public Comparator<WeLiquidation> liquidationComparator = new Comparator<WeLiquidation>() {
        @Override
        public int compare(WeLiquidation liquidation1, WeLiquidation liquidation2) {
            return liquidation1.getMaterialGrp().getMaterialDescription().compareToIgnoreCase(liquidation2.getMaterialGrp().getMaterialDescription());
        }
    };

    /**
     * Hides the soft keyboard from whichever view holds focus; nothing happens when the fragment
     * is detached or no view is focused.
     */
    public final void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            View focusedView = getActivity().getCurrentFocus();
            if (focusedView != null)
                inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The role is read first because the click gates, the visible pickers, the TM direct load
        // and the email flow all branch on it.
        role = UpCoreSystem.getEmployee().getRole();
        setHasOptionsMenu(true);
        territoryGeos = new ArrayList<>();
        regionGeos = new ArrayList<>();
        zoneGeos = new ArrayList<>();

        super.onCreate(savedInstanceState);
        // The adapter is created once per fragment instance, and each onCreateView attaches it to
        // the new RecyclerView.
        adapter = new LiquidationAdapter(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_geography_wise_report, container, false);
        zoneSpinner = (EditText) view.findViewById(R.id.zone_spinner);
        regionSpinner = (EditText) view.findViewById(R.id.region_spinner);
        territorySpinner = (EditText) view.findViewById(R.id.territory_spinner);
        reportList = (RecyclerView) view.findViewById(R.id.list_report);
        totalBillingText = (TextView) view.findViewById(R.id.txt_total_billing_inventory);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        loadingView = (ProgressBar) view.findViewById(R.id.loading_dialog);
        searchView = (SearchView) view.findViewById(R.id.search_view);
        lastUpdatedText = (TextView) view.findViewById(R.id.txt_last_updated_value);
        gson = new Gson();
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        reportList.setLayoutManager(layoutManager);
        reportList.setAdapter(adapter);
        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();
        selector = new GeographyPicker(getActivity(), this);

        // -1 means no error row is known yet.
        errorIndex = -1;
        territorySpinner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // These two roles may open the territory picker directly; other roles may open it
                // once a region has been chosen, and otherwise get a toast asking for the region
                // first.
                if ("RM".equals(role) || "FMM".equals(role) || !regionGeos.isEmpty()) {
                    selector.loadTerritories();

                    // The pickers stay disabled until onFinish re-enables them, so a second picker
                    // cannot be opened while one is loading.
                    setSpinnersEnabled(false);
                    return;
                }
                ToastHelper.getInstance().show("Please select region");
            }
        });

        regionSpinner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only the HO role must pick a zone before a region.
                if (!"HO".equals(role) || !zoneGeos.isEmpty()) {
                    selector.loadRegions();

                    setSpinnersEnabled(false);
                    return;
                }
                ToastHelper.getInstance().show("Please select zone");
            }
        });

        zoneSpinner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selector.loadZones();

                setSpinnersEnabled(false);

            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String newText) {
                hideKeyboard();
                return true;
            }

            // Each keystroke refilters the adapter's list through its filter.
            public boolean onQueryTextChange(String newText) {
                adapter.filter.filter(newText);
                return true;
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Both tasks are cancelled with interruption when the view is destroyed, so an AsyncTask
        // cancelled this way delivers no onPostExecute result to views that no longer exist.
        if (geoTask != null && (!geoTask.isCancelled() || geoTask.getStatus() != AsyncTask.Status.FINISHED)) {
            geoTask.cancel(true);
        }

        if (liquidationTask != null && (!liquidationTask.isCancelled() || liquidationTask.getStatus() != AsyncTask.Status.FINISHED)) {
            liquidationTask.cancel(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        getActivity().getMenuInflater().inflate(R.menu.menu_liquidation, menu);
        expandAllItem = menu.findItem(R.id.action_exapnd_all);
        collapseAllItem = menu.findItem(R.id.action_collapse_all);
        sendEmailItem = menu.findItem(R.id.action_send_email);

        // The toolbar search field is a second entry point beside the in-layout searchView, and
        // both feed the same adapter filter.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        final androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) searchItem.getActionView();
        int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);
        ImageView v = (ImageView) searchView.findViewById(searchImgId);

        SearchManager searchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
        if (null != searchManager)
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        searchView.setQueryHint("Search Product");
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String searchedText) {
                if (adapter != null)
                    adapter.filter.filter(searchedText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String searchedText) {
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The expand, collapse and email actions appear only when report data is loaded; the
        // invalidateOptionsMenu calls after each load rerun this check.
        if (adapter.liquidations.size() == 0) {
            expandAllItem.setVisible(false);
            collapseAllItem.setVisible(false);
            sendEmailItem.setVisible(false);
        } else {
            expandAllItem.setVisible(true);
            collapseAllItem.setVisible(true);
            sendEmailItem.setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_exapnd_all:
                // Expand all marks every position from 0 to itemCount-1 as expanded, so 4 items
                // give [0,1,2,3]. onError relies on this ascending order when it extends the
                // expansion to newly loaded items.
                int itemCount = adapter.getItemCount();
                List<Integer> expand = adapter.expandedPositions;
                expand.clear();
                for (int i = 0; i < itemCount; i++) {
                    expand.add(i);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.action_collapse_all:
                adapter.expandedPositions.clear();
                adapter.notifyDataSetChanged();
                break;
            case R.id.action_send_email:
                // HO types an address; EmailDomainClickListener checks it and its domain before sending.
                // Other roles send without an emailAddress parameter.
                if (role.equals("HO")) {
                    LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    View dialogView = layoutInflater.inflate(R.layout.dialog_send_email, null);

                    Button sendEmailButton = (Button) dialogView.findViewById(R.id.btn_send_email);
                    final EditText emailText = (EditText) dialogView.findViewById(R.id.edt_email);

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setView(dialogView);
                    final AlertDialog dialog = alertDialog.create();
                    dialog.show();
                    // The dialog's own positive and negative buttons are disabled, which leaves
                    // the send button inside the inflated layout as the only way to act.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);

                    sendEmailButton.setOnClickListener(new EmailDomainClickListener(this, emailText, dialog));
                } else {
                    sendEmail(null);
                }
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Visible pickers depend on the role: HO sees all three levels, the zone-level roles see
        // region and territory, RM and FMM see territory only, and TM sees none.
        if ("HO".equalsIgnoreCase(role)) {
            zoneSpinner.setVisibility(View.VISIBLE);
            regionSpinner.setVisibility(View.VISIBLE);
            territorySpinner.setVisibility(View.VISIBLE);
        } else if ("ZM".equalsIgnoreCase(role) || "ZMM".equalsIgnoreCase(role) || "ZCE".equalsIgnoreCase(role)) {
            regionSpinner.setVisibility(View.VISIBLE);
            territorySpinner.setVisibility(View.VISIBLE);
        } else if ("RM".equalsIgnoreCase(role) || "FMM".equalsIgnoreCase(role)) {
            territorySpinner.setVisibility(View.VISIBLE);
        } else if ("TM".equalsIgnoreCase(role)) {
            // TM has a fixed territory found in the local database, so the report loads at once
            // without any picker.
            loadGeography();
        }
        // Opens the picker for the highest visible level; when none is visible, nothing opens.
        handleSpinnerSelection(0);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Level codes: 3 opens the territory picker, 4 the region picker and 0 the highest visible
     * picker; any other value, such as the 2 passed from onGeoUpdated, does nothing.
     */
    public void handleSpinnerSelection(int skipLevel) {
        switch (skipLevel) {
            case 3:
                setSpinnersEnabled(false);
                selector.loadTerritories();
                break;
            case 4:
                setSpinnersEnabled(false);
                selector.loadRegions();
                break;
            case 0:
                // Levels are checked from the top down, so HO starts at zone, the zone-level roles
                // at region, and RM or FMM at territory.
                if (zoneSpinner.getVisibility() == View.VISIBLE) {
                    setSpinnersEnabled(false);
                    selector.loadZones();
                } else if (regionSpinner.getVisibility() == View.VISIBLE) {
                    setSpinnersEnabled(false);
                    selector.loadRegions();
                } else if (territorySpinner.getVisibility() == View.VISIBLE) {
                    setSpinnersEnabled(false);
                    selector.loadTerritories();
                }
                break;
        }
    }

    @Override
    public void scrollToErrorPosition() {
        layoutManager.scrollToPosition(errorIndex);
    }

    @Override
    public void onError(String response) {
        responseJson = response;
        Type type = new TypeToken<WeLiquidationWrapper>() {
        }.getType();
        WeLiquidationWrapper wrapper = (WeLiquidationWrapper) gson.fromJson(responseJson, type);
        if (wrapper != null && wrapper.getLiquidation() != null) {

            // Items without a material group are dropped before anything else, because the
            // comparator and the list rows read getMaterialGrp.
            Iterator<WeLiquidation> iterator
                    = wrapper.getLiquidation().iterator();
            while (iterator.hasNext()) {
                WeLiquidation list = iterator.next();
                if (!list.isMaterialGrpPresent()) {
                    iterator.remove();
                }
            }
        }

        if (wrapper != null && wrapper.getLiquidation() != null && wrapper.getLiquidation().isEmpty() == false) {

            // Only the first non-empty result becomes liquidationWrapper, and the billing total
            // shown comes from it until onGeoUpdated clears it.
            if (liquidationWrapper == null) {
                liquidationWrapper = wrapper;
            }

            emptyView.setVisibility(View.GONE);
            lastUpdatedText.setVisibility(View.VISIBLE);
            reportList.setVisibility(View.VISIBLE);
            Boolean editable = wrapper.getLiquidationInventoryEditable();
            if (editable != null) {
                adapter.retailerInventoryEditable = editable;
            }
            Boolean saibAdjustmentEditable = wrapper.getLiquidationInventoryEditable();
            if (saibAdjustmentEditable != null) {
                adapter.saibAdjustmentEditable = saibAdjustmentEditable;
            }
            Collections.sort(wrapper.getLiquidation(), liquidationComparator);
            List<WeLiquidation> liquidations = wrapper.getLiquidation();
            // when every loaded item is expanded, the new items are expanded too
            if (adapter.liquidations.size() != 0 && adapter.liquidations.size() == adapter.expandedPositions.size()) {
                List<Integer> expandedPositions = adapter.expandedPositions;
                int lastPosition = expandedPositions.get(expandedPositions.size() - 1);
                for (int i = 0; i < liquidations.size(); i++) {
                    lastPosition++;
                    adapter.expandedPositions.add(lastPosition);
                }
            }
            adapter.liquidations.addAll(liquidations);
            // Reapplies the current filter text, so the added items reach filteredLiquidations
            // under the active search.
            adapter.filter.filter(adapter.filterText);
            // updateTotalLabel must run first because updateTotalBillingValue appends to the
            // label's current text; without the reset, each call would add another value to the
            // label.
            updateTotalLabel();
            updateTotalBillingValue();

        } else {
            // A null, empty or fully filtered result also replaces liquidationWrapper, clears both
            // lists and shows the empty state.
            liquidationWrapper = wrapper;
            emptyView.setVisibility(View.VISIBLE);
            lastUpdatedText.setVisibility(View.GONE);
            reportList.setVisibility(View.GONE);
            adapter.liquidations.clear();
            adapter.filteredLiquidations.clear();
            updateTotalLabel();
        }
        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();
        getActivity().invalidateOptionsMenu();
        showList();
    }

    public EditRequestTask liquidationTask;

    @Override
    public void onInfo(String response) {
        hideKeyboard();
        showList();
        TypeToken<WeLiquidationWrapper> typeToken = new TypeToken<WeLiquidationWrapper>() {};
        Type type = typeToken.getType();
        WeLiquidationWrapper wrapper = (WeLiquidationWrapper) gson.fromJson(response, type);
        liquidationWrapper.setTotalInventoryBillingValue(wrapper.getTotalInventoryBillingValue());
        liquidationWrapper.setLastUpdatedTime(wrapper.getLastUpdatedTime());
        // The response's first item carries the edited row's new data, which overwrites the row at
        // selectedPosition in filteredLiquidations; only that row is then redrawn.
        adapter.filteredLiquidations.get(selectedPosition).copyData(wrapper.getLiquidation().get(0));
        Boolean editable = liquidationWrapper.getLiquidationInventoryEditable();
        if (editable != null) {
            adapter.retailerInventoryEditable = editable;
        }
        Boolean saibAdjustmentEditable = liquidationWrapper.getLiquidationInventoryEditable();
        if (saibAdjustmentEditable != null) {
            adapter.saibAdjustmentEditable = saibAdjustmentEditable;
        }
        adapter.notifyItemChanged(selectedPosition);
        BaseLiquidationActivity parent = (BaseLiquidationActivity) getActivity();
        // The activity finds the first item with an error, where -1 means none. For an error, its
        // message is shown with this fragment as the callback that later scrolls to errorIndex.
        errorIndex = parent.findErrorPosition(wrapper);
        if (errorIndex == -1) {
            // The success toast appears only when the network is available.
            if (RequestManager.getInstance().isNetworkAvailable()) {
                ToastHelper.getInstance().show("Data synced with server successfully");
            }
        } else {
            parent.showError(wrapper.getLiquidation().get(errorIndex).getError().getHumanizedMessage(), this);
        }
        updateTotalLabel();
        updateTotalBillingValue();
    }

    @Override
    public void onWarning(String message) {
        showList();
        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();
        emptyView.setVisibility(View.VISIBLE);
        lastUpdatedText.setVisibility(View.GONE);
        reportList.setVisibility(View.GONE);
        // A null or empty message falls back to a default text, so a toast is always shown.
        if (message == null || message.isEmpty()) {
            message = "Error in fetching data";
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    public final void updateTotalBillingValue() {
        // The value is shown in lakhs when its integer part has at least 6 digits and dividing by
        // 100000 gives more than 0. For example, 2500000 has 7 digits and gives "25.00 Lakhs",
        // while 45000.5 has 5 digits and gives "45000.50".
        double totalBillingValue = liquidationWrapper.getTotalInventoryBillingValue();
        String value;
        int a = (int) totalBillingValue;
        if (("" + a).length() >= 6 && (totalBillingValue / 100000) > 0)
            value = String.format("%.2f", totalBillingValue / 100000).concat(" ").concat("Lakhs");
        else
            value = String.format("%.2f", totalBillingValue);
        totalBillingText.setText(totalBillingText.getText().toString() + " " + value);

        if (liquidationWrapper.getLastUpdatedTime() != null) {
            lastUpdatedText.setVisibility(View.VISIBLE);

            // The last updated time is read as epoch milliseconds and shown as day-month-year.
            Date date = new Date(liquidationWrapper.getLastUpdatedTime());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            lastUpdatedText.setText(getContext().getString(R.string.last_updated) + " " + simpleDateFormat.format(date));
        } else {
            lastUpdatedText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFinish() {
        setSpinnersEnabled(true);
    }

    /**
     * Builds the territory query for the report and starts the fetch. TM uses its own territory
     * for this month from the database, other roles use the picker's selected territories, and
     * with neither only the empty state is shown.
     */
    public final void loadGeography() {

        String query = null;
        if (role.equals("TM")) {
            NsfGeo territory = null;
            // The current month's start and end bounds select the territory assigned to the
            // employee for this month.
            long start = DateUtils.getCurrentMonthStartMillis();
            long end = DateUtils.getCurrentMonthEndMillis();
            try {
                territory = new EmployeeDao(UpDatabase.getInsatnce())
                        .findGeography(UpCoreSystem.getEmployee().getId(), start, end);
            } catch (SQLException e) {
                // A database failure shows the empty state and the default error toast, and no
                // request is made.
                onWarning(null);
                return;
            }
            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("territoryCodes", territory.getGeoCode());
            query = builder.toString();
        } else if (!selector.selectedTerritories.isEmpty()) {
            List<NsfGeo> territories = selector.selectedTerritories;
            Uri.Builder builder = new Uri.Builder();
            // Each territory adds a repeated territoryCodes parameter. A builder with no path
            // renders just the query, so codes T1 and T2 give
            // "?territoryCodes=T1&territoryCodes=T2".
            for (int i = 0; i < territories.size(); i++) {
                builder.appendQueryParameter("territoryCodes", territories.get(i).getGeoCode());
            }
            query = builder.toString();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            lastUpdatedText.setVisibility(View.GONE);
            reportList.setVisibility(View.GONE);
            return;
        }
        String methodName = File.separator + "v2/" + "liquidation";

        StringBuilder UrlBuilder = new StringBuilder(BASE_URL);
        // The path is the base URL, then /v2/liquidation/, the resource id, /GEOGRAPHY/ and the
        // role, followed directly by the query; File.separator is "/" on Android.
        String url = UrlBuilder.append(methodName).append(File.separator)
                .append(UpCoreSystem.getEmployee().getResourceId())
                .append(File.separator)
                .append("GEOGRAPHY").append(File.separator)
                .append(UpCoreSystem.getEmployee().getRole())
                .append(query)
                .toString();

        showLoading();
        // The task receives this fragment as its listener, and the loading view stays up until a
        // callback calls showList.
        geoTask = new BelraRaUploadTask(this, url, false);
        geoTask.execute();
    }


    public void sendEmail(String email) {
        // The address is passed only when given, as "?emailAddress=..."; with null the URL ends at
        // the resource id.
        String params = email != null
                ? new Uri.Builder().appendQueryParameter("emailAddress", email).toString() : "";
        StringBuilder UrlBuilder = new StringBuilder(BASE_URL);
        String url = UrlBuilder
                .append(File.separator + "v2/")
                .append("liquidation").append(File.separator)
                .append("email").append(File.separator)
                .append(UpCoreSystem.getEmployee().getResourceId())   // employee id
                .append(params)
                .toString();

        // The request has no body, and both success and failure only show a toast.
        EmptyBodyJsonRequest report = new EmptyBodyJsonRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String status;
                        status = "Email sent successfully";
                        ToastHelper.getInstance().show(status);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ToastHelper.getInstance().show("Some error occurred please try again later");
                String errorMessage = error.getMessage();
            }
        });
        RequestManager.getInstance().addToRequestQueue(report);
    }

    /**
     * Hides both the list and the empty view while loading. showList does not touch the empty
     * view, so the result callbacks set it themselves.
     */
    public void showLoading() {
        reportList.setEnabled(false);
        reportList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showList() {
        reportList.setEnabled(true);
        reportList.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onGeoUpdated(String label, List<NsfGeo> geos) {
        updateTotalLabel();
        territoryGeos.clear();
        territoryGeos.addAll(geos);
        territorySpinner.setText(label);
        adapter.liquidations.clear();
        adapter.notifyDataSetChanged();
        liquidationWrapper = null;
        // multipleTerritories is true only when more than one territory was picked.
        if (geos.size() > 1)
            adapter.multipleTerritories = true;
        else
            adapter.multipleTerritories = false;
        if (!label.equals(getContext().getString(R.string.select_territory)))
            handleSpinnerSelection(2);
        // The report is fetched unless the label equals the placeholder title string.
        if (!label.equals(getContext().getString(R.string.title_select_territory))) {
            loadGeography();
        }

    }

    @Override
    public void onGeoSaved(String label, List<NsfGeo> geos) {
        updateTotalLabel();
        zoneGeos.clear();
        zoneGeos.addAll(geos);
        zoneSpinner.setText(label);
        regionSpinner.setText("Select region");
        territorySpinner.setText("Select terittory");
        regionGeos.clear();
        territoryGeos.clear();
        if (!label.equals(getContext().getString(R.string.select_zone)))
            handleSpinnerSelection(4);
    }

    @Override
    public void onGeoLoaded(String label, List<NsfGeo> geos) {
        updateTotalLabel();
        regionGeos.clear();
        regionGeos.addAll(geos);
        regionSpinner.setText(label);
        territorySpinner.setText("Select territory");
        territoryGeos.clear();
        if (!label.equals(getContext().getString(R.string.select_region_liquidation)))
            handleSpinnerSelection(3);
    }

    public void setSpinnersEnabled(boolean enabled) {
        territorySpinner.setEnabled(enabled);
        zoneSpinner.setEnabled(enabled);
        regionSpinner.setEnabled(enabled);
    }

    public final void updateTotalLabel() {
        // Resets the label to its base text, which updateTotalBillingValue then appends the value
        // to.
        totalBillingText.setText(getString(R.string.total_billing_value_of_inventory));
    }

}
