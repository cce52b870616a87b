/*
 * Shows a paged list of distributor liquidation rows for one product within a geography the user
 * narrows through cascading zone, region and territory pickers, and lets the user edit rows and
 * send the changes. onViewCreated shows the selectors allowed for the user's role and opens the
 * first picker. GeographyPicker answers through onGeoSaved, onGeoLoaded and onGeoUpdated, each of
 * which clears the lower selections and opens the next picker, ending at the product dialog.
 * Picking a product calls fetchLiquidations, whose task result is parsed and rendered in onError
 * or cleared in onWarning. The Done action sends only the changed rows through EditRequestTask, or
 * stores them offline, and merges the outcome back in onInfo; the host activity must be
 * BaseLiquidationActivity.
 */
package app.ui.screens;

import android.app.Dialog;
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
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import app.dao.EmployeeDao;
import app.dao.ProductDao;
import app.dialog.ConfirmDialogFragment;
import app.geo.report.DistributorReportAdapter;
import app.network.RequestManager;
import app.paging.LoadMoreScrollListener;
import app.paging.OnLoadMoreListener;
import app.report2.DateUtils;
import app.common.ToastHelper;

import com.google.gson.Gson;

import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.webentitites.WeLiquidation;
import com.torrarex.swal.tm.webentitites.WeLiquidationTotalQty;
import com.torrarex.swal.tm.webentitites.WeLiquidationWrapper;

import java.io.File;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DistributorLiquidationFragment extends Fragment implements MessageListener, GeoListener, OnLoadMoreListener, MarkerCallback {
	public static final String TAG = DistributorLiquidationFragment.class.getSimpleName();

	/**
	 * Territories last chosen in the picker; every one is sent as a territoryCodes parameter, and
	 * editing is refused while more than one is held.
	 */
	public List<NsfGeo> territories;

	/**
	 * Regions last chosen; an empty list blocks the territory picker for roles that must pick a
	 * region first.
	 */
	public List<NsfGeo> regions;

	/**
	 * Zones last chosen; an empty list blocks the region picker for the HO role.
	 */
	public List<NsfGeo> zones;

	/**
	 * These EditTexts act only as click targets that open pickers and display the current choice
	 * as text.
	 */
	public EditText productSpinner;
	public EditText zoneSpinner;
	public EditText regionSpinner;

	public EditText territorySpinner;
	public Gson jsonHelper;
	/**
	 * Only the latest fetch is kept: fetchLiquidations cancels the previous task before starting a
	 * new one.
	 */
	public BelraRaUploadTask fetchTask;
	public TextView emptyView;
	public RecyclerView liquidationList;
	public DistributorReportAdapter liquidationAdapter;
	public LinearLayoutManager layoutManager;
	/**
	 * Null after resetSelection until a product is picked; fetchLiquidations and the Done action
	 * read its code, so both need a product chosen first.
	 */
	public NsfProduct selectedProduct;
	public LinearLayout totalLayout;

	/**
	 * Read by onInfo and onError to put the adapter in the same mode when new rows arrive.
	 */
	public boolean isEditMode;
	public TextView openingInventoryTotalText;
	public TextView tradeTotalText;
	public TextView saibTotalText;
	public TextView placementTotalText;
	public TextView distributorInventoryTotalText;
	public TextView percentageInventoryTotalText;
	/**
	 * Accumulates all pages loaded for the current product and search; set to null on a product
	 * pick so the next onError replaces it rather than merging.
	 */
	public WeLiquidationWrapper liquidationWrapper;
	public EditRequestTask saveTask;

	/**
	 * Calls onLoadMore as the list is scrolled toward its end.
	 */
	public LoadMoreScrollListener scrollListener;
	/**
	 * Gates paging: onLoadMore clears it before requesting a page, so one page request is open at
	 * a time, and onError sets it again depending on what came back.
	 */
	public boolean hasLiquidation;

	public MenuItem editMenuItem;

	public ProgressBar loadingBar;

	/**
	 * Index in the shown list of the row the server rejected, or -1 when there is none; used by
	 * scrollToErrorPosition.
	 */
	public int errorPosition;

	public String userRole;

	public GeographyPicker presenter;

	/**
	 * Holds the last raw response or a JSON snapshot of the loaded wrapper.
	 */
	public String json;

	public TextView saibAdjustmentText;

	public NumberFormat numberFormat;

	/**
	 * Sent as the name-search parameter on every search-flagged fetch, including page loads; it
	 * starts empty.
	 */
	public String searchQuery = "";

	public SearchView searchView;

	public MenuItem doneMenuItem;

	public MenuItem cancelMenuItem;

	public View belowTotalLayout;

	public View separatorView;

	public Button searchButton;

	public TextView lastUpdatedText;

	/**
	 * When true, the next successful fetch replaces the adapter's rows instead of appending, and
	 * showLoading hides the list meanwhile.
	 */
	public boolean needsReload = true;

	public DistributorLiquidationFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The role string decides which selectors are shown, which picker guards apply and the
		// last segment of the request paths.
		userRole = UpCoreSystem.getEmployee().getRole();
		jsonHelper = new Gson();
		setHasOptionsMenu(true);
		// The picker reports selections back through this fragment's GeoListener methods.
		presenter = new GeographyPicker(getActivity(), this);
		territories = new ArrayList<>();
		regions = new ArrayList<>();
		zones = new ArrayList<>();
		// Formats totals with up to two decimals and no trailing zeros, so 42.0 shows as "42" and
		// 3.456 as "3.46".
		numberFormat = new DecimalFormat("##.##");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getActivity().getMenuInflater().inflate(R.menu.menu_distributor_liquidation, menu);
		// updateMenuForEditMode, onWarning and onPrepareOptionsMenu use these items, so they rely
		// on the menu having been created.
		editMenuItem = menu.findItem(R.id.action_edit);
		doneMenuItem = menu.findItem(R.id.action_done);
		cancelMenuItem = menu.findItem(R.id.action_cancel);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_product_wise_liquidation, null);
		productSpinner = view.findViewById(R.id.product_spinner);
		zoneSpinner = view.findViewById(R.id.zone_spinner);
		regionSpinner = view.findViewById(R.id.region_spinner);
		territorySpinner = view.findViewById(R.id.territory_spinner);
		liquidationList = view.findViewById(R.id.list_report);
		loadingBar = view.findViewById(R.id.loading_dialog);
		emptyView = view.findViewById(R.id.empty_view);
		lastUpdatedText = view.findViewById(R.id.txt_last_updated_value);
		// The adapter keeps both the full row list and a filtered list; onError fills and filters
		// them directly.
		liquidationAdapter = new DistributorReportAdapter(getActivity(), false);
		liquidationList.setAdapter(liquidationAdapter);
		totalLayout = view.findViewById(R.id.total_layout);
		openingInventoryTotalText = view.findViewById(R.id.txt_openning_inventory_qty_total);
		tradeTotalText = view.findViewById(R.id.txt_trade_total);
		saibTotalText = view.findViewById(R.id.txt_saib_total);
		placementTotalText = view.findViewById(R.id.txt_total_placement_total);
		distributorInventoryTotalText = view.findViewById(R.id.txt_distributor_inventory_total);
		percentageInventoryTotalText = view.findViewById(R.id.txt_percentage_inventory_total);
		saibAdjustmentText = view.findViewById(R.id.txt_saib_adjustment);
		separatorView = view.findViewById(R.id.separator_view);
		belowTotalLayout = view.findViewById(R.id.below_total_layout);
		searchView = view.findViewById(R.id.search_distributor);
		searchButton = view.findViewById(R.id.btn_search_distributor);
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		liquidationList.setLayoutManager(layoutManager);
		// Starts with no error row to scroll to.
		errorPosition = -1;
		scrollListener = new LoadMoreScrollListener(layoutManager, this,3);
		liquidationList.addOnScrollListener(scrollListener);
		zoneSpinner.setOnClickListener(new ZoneClickListener());
		searchButton.setOnClickListener(new SearchButtonClickListener());
		searchView.setOnQueryTextListener(new SearchQueryListener());
		regionSpinner.setOnClickListener(new RegionClickListener());
		territorySpinner.setOnClickListener(new TerritoryClickListener());
		productSpinner.setOnClickListener(new ProductClickListener());

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// HO sees all three geography selectors, ZM, ZMM and ZCE see region and territory, RM and
		// FMM see territory only; for other roles all three keep their layout visibility.
		if ("HO".equalsIgnoreCase(userRole)) {
			zoneSpinner.setVisibility(View.VISIBLE);
			regionSpinner.setVisibility(View.VISIBLE);
			territorySpinner.setVisibility(View.VISIBLE);
		} else if ("ZM".equalsIgnoreCase(userRole) || "ZMM".equalsIgnoreCase(userRole) || "ZCE".equalsIgnoreCase(userRole)) {
			regionSpinner.setVisibility(View.VISIBLE);
			territorySpinner.setVisibility(View.VISIBLE);
		} else if ("RM".equalsIgnoreCase(userRole) || "FMM".equalsIgnoreCase(userRole)) {
			territorySpinner.setVisibility(View.VISIBLE);
		}
		// Opens the picker of the highest visible selector; for an RM user that is the territory
		// picker.
		refreshForLevel(0);
		hideSearchControls();
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// An in-flight fetch or save is cancelled here because its callbacks update views that are
		// being destroyed.
		if (fetchTask != null && (!fetchTask.isCancelled() || fetchTask.getStatus() != AsyncTask.Status.FINISHED)) {
			fetchTask.cancel(true);
		}
		if (saveTask != null && (!saveTask.isCancelled() || saveTask.getStatus() != AsyncTask.Status.FINISHED)) {
			saveTask.cancel(true);
		}
		super.onDestroyView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_edit: {
				// The save sends a single territory code, so editing needs at most one selected
				// territory.
				if (territories.size() > 1) {
					ToastHelper.getInstance().show("To edit inventory select any one territory");
					return true;
				} else {
					setEditMode(true);
					updateMenuForEditMode();
				}
				break;
			}
			case R.id.action_cancel: {
				confirmExitEditMode();
				break;
			}
			case R.id.action_done: {
				// Only rows the adapter marks as changed are sent; with none, the user is told to
				// enter data.
				List<WeLiquidation> changedLiquidations = liquidationAdapter.getChangedLiquidations();
				if (!changedLiquidations.isEmpty()) {
					for (WeLiquidation liquidation : changedLiquidations) {
						if (liquidation.getOpeningInventoryTemp() != null) {
							liquidation.getOpeningInventoryTemp();
						} else {
							liquidation.getOpeningInventory();
						}

					}
					// The sent wrapper carries the changed rows plus the editable flags, totals
					// and type copied from the loaded wrapper.
					WeLiquidationWrapper dataWrapper = new WeLiquidationWrapper();
					dataWrapper.setLoggedInEmployeeId(UpCoreSystem.getEmployee().getResourceId());
					dataWrapper.setLiquidation(changedLiquidations);
					dataWrapper.setLiquidationInventoryEditable(liquidationWrapper.getLiquidationInventoryEditable());
					dataWrapper.setLiquidationTotalQty(liquidationWrapper.getLiquidationTotalQty());
					dataWrapper.setOpeningInventoryEditable(liquidationWrapper.getOpeningInventoryEditable());
					dataWrapper.setTotalInventoryBillingValue(liquidationWrapper.getTotalInventoryBillingValue());
					dataWrapper.setTotalSaibAdjustment(liquidationWrapper.getTotalSaibAdjustment());
					dataWrapper.setType(liquidationWrapper.getType());
					EmployeeDao dao = new EmployeeDao(UpDatabase.getInsatnce());
					String geoCode = "";
					// Without a selected territory, the code comes from the employee's own
					// geography looked up for the range starting at the current month's start.
					if (territories.isEmpty()) {
						long startTime = DateUtils.getCurrentMonthStartMillis();
						long endTime = 253402194600000L;
						try {
							geoCode = dao.findGeography(UpCoreSystem.getEmployee().getId(), startTime, endTime).getGeoCode();
						} catch (SQLException e) {
							e.getMessage();
						}
					} else {
						geoCode = territories.get(0).getGeoCode();
					}
					dataWrapper.setTerritoryCode(geoCode);
					dataWrapper.setMaterialCode(selectedProduct.getCode());
					// Edit mode is left before sending; invalidating the menu makes
					// onPrepareOptionsMenu recompute the menu items.
					isEditMode = false;
					if (getActivity() != null) {
						getActivity().invalidateOptionsMenu();
					}
					String url = new StringBuilder("https://mobility.vendor.example/AppServWeb/api/AppWebService").append(File.separator).append("v2/").append("liquidation").append(File.separator).append(userRole).toString();
					dataWrapper.setLoggedInEmployeeId(UpCoreSystem.getEmployee().getResourceId());
					jsonHelper.toJson(dataWrapper);
					// false keeps the list visible while the save runs.
					showLoading(false);
					if (RequestManager.getInstance().isNetworkAvailable()) {
						saveTask = new EditRequestTask(this, url, dataWrapper);
						saveTask.execute();
					} else {
						// Offline, the wrapper is stored through the activity and its own JSON is
						// fed to onInfo, so the edited rows merge into the list as if the server
						// had returned them.
						BaseLiquidationActivity.saveOffline(userRole, dataWrapper);
						onInfo(jsonHelper.toJson(dataWrapper, WeLiquidationWrapper.class));
					}
				} else {
					Toast.makeText(getContext(), "Please change/enter data to save it", Toast.LENGTH_LONG).show();
				}
				// To hide the keyboard on save/done.
				hideKeyboard();
				break;
			}
		}
		// Every handled case also falls through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	public void confirmExitEditMode() {
		View customView = getActivity().getLayoutInflater().inflate(R.layout.dialog_confirmation, null);
		// OK leaves edit mode through ConfirmExitClickListener; cancel only closes the dialog.
		ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment.newInstance("Alert!", "Are you sure you want to exit the edit mode ?", customView);
		confirmDialogFragment.okClickListener = new ConfirmExitClickListener(confirmDialogFragment);
		confirmDialogFragment.cancelClickListener = new DismissClickListener(confirmDialogFragment);
		confirmDialogFragment.show(getActivity().getFragmentManager(), "");
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The edit action appears only while the list is shown and the loaded wrapper marks
		// opening or distributor inventory as editable; a null flag counts as not editable.
		if (liquidationList != null && liquidationList.getVisibility() == View.VISIBLE
				&& liquidationWrapper != null && ((liquidationWrapper.getOpeningInventoryEditable() != null && liquidationWrapper.getOpeningInventoryEditable()) || (liquidationWrapper.getLiquidationInventoryEditable() != null && liquidationWrapper.getLiquidationInventoryEditable()))) {
			editMenuItem.setVisible(true);
			updateMenuForEditMode();
		} else {
			editMenuItem.setVisible(false);
		}
		// The product action from the shared menu resource is hidden on this screen.
		menu.findItem(R.id.action_product).setVisible(false);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void scrollToErrorPosition() {
		// errorPosition is set by onInfo to the failing row's index in the shown list.
		layoutManager.scrollToPosition(errorPosition);
	}

	@Override
	public void onLoadMore(int nextOffset) {
		// Pages are requested with search on so the current query applies, five rows at a time
		// from the offset the scroll listener passes.
		if (hasLiquidation) {
			hasLiquidation = false;
			fetchLiquidations(true, nextOffset,5);
		}
	}

	@Override
	public void onInfo(String info) {
		WeLiquidationWrapper newDataWrapper = jsonHelper.fromJson(info, WeLiquidationWrapper.class);
		List<WeLiquidation> newLiquidations = newDataWrapper.getLiquidation();
		// Returned rows replace loaded rows with the same id at the same index, keeping list
		// order; loaded [A1, B1, C1] and returned [B2] give [A1, B2, C1].
		List<WeLiquidation> oldLiquidations = liquidationWrapper.getLiquidation();
		if (oldLiquidations != null) {
			for (int i = 0; i < newLiquidations.size(); i++) {
				WeLiquidation newLiquidation = newLiquidations.get(i);
				for (int j = 0; j < oldLiquidations.size(); j++) {
					WeLiquidation oldLiquidation = oldLiquidations.get(j);
					if (newLiquidation.getId().equals(oldLiquidation.getId())) {
						oldLiquidations.remove(j);
						oldLiquidations.add(j, newLiquidation);
					}
				}
			}
		}
		showContent();
		updateMenuForEditMode();
		// The snapshot is taken after the merge, then the totals are taken from the response.
		json = jsonHelper.toJson(liquidationWrapper);
		liquidationWrapper.setLiquidationTotalQty(newDataWrapper.getLiquidationTotalQty());
		if (liquidationWrapper != null && liquidationWrapper.getLiquidation() != null && !liquidationWrapper.getLiquidation().isEmpty()) {
			liquidationAdapter.setEditMode(isEditMode);
			liquidationAdapter.setDistributorEditable(liquidationWrapper.getLiquidationInventoryEditable());
			liquidationAdapter.setOpeningEditable(liquidationWrapper.getOpeningInventoryEditable());
			liquidationAdapter.updateLiquidations(liquidationWrapper.getLiquidation());
			bindTotals();
		}
		BaseLiquidationActivity activity = (BaseLiquidationActivity) getActivity();
		// The activity returns the index of a returned row carrying an error, or -1; with -1 the
		// success toast appears only when online.
		errorPosition = activity.findErrorPosition(newDataWrapper);
		if (errorPosition == -1) {
			if (RequestManager.getInstance().isNetworkAvailable()) {
				ToastHelper.getInstance().show("Data synced with server successfully");
			}
		} else {
			// errorPosition indexes the returned list, which is the list the message is read from.
			// It is then moved to the same row's index in the shown list for scrolling.
			WeLiquidation errorLiquidation = newDataWrapper.getLiquidation().get(errorPosition);
			String s = errorLiquidation.getError().getHumanizedMessage();
			if (oldLiquidations != null) {
				// The matched rows were inserted as the same objects, so indexOf finds them; a
				// returned row whose id was not loaded gives -1.
				errorPosition = oldLiquidations.indexOf(errorLiquidation);
			}
			activity.showError(s, this);
		}
		searchView.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFinish() {
		// Re-enables the selectors that were disabled while a picker or request was in progress.
		setSelectorsEnabled(true);
	}

	@Override
	public void onWarning(String warningMessage) {
		showContent();
		updateMenuForEditMode();
		String messageToShow;
		// Drops any loaded data by putting an empty wrapper in place, then switches to the empty
		// view.
		liquidationWrapper = new WeLiquidationWrapper();
		editMenuItem.setVisible(false);
		emptyView.setVisibility(View.VISIBLE);
		lastUpdatedText.setVisibility(View.GONE);
		liquidationList.setVisibility(View.GONE);
		totalLayout.setVisibility(View.GONE);
		saibAdjustmentText.setVisibility(View.GONE);
		separatorView.setVisibility(View.GONE);
		belowTotalLayout.setVisibility(View.GONE);
		// A null or empty message is replaced by a generic fetch error text.
		if(warningMessage == null || warningMessage.isEmpty()) {
			messageToShow = "Error in fetching data";
		} else {
			messageToShow = warningMessage;
		}
		Toast.makeText(getActivity(), messageToShow, Toast.LENGTH_LONG).show();

	}

	@Override
	public void onError(String error) {
		json = error;
		// The string is parsed as a full liquidation wrapper through a type token.
		Type type = new LiquidationWrapperTypeToken(this).getType();
		WeLiquidationWrapper errorDataWrapper = jsonHelper.fromJson(json, type);
		// A wrapper that already holds a SAIB adjustment is treated as loaded: flags, time and
		// totals are replaced and the returned rows are appended as the next page.
		if (errorDataWrapper != null && liquidationWrapper != null && liquidationWrapper.getTotalSaibAdjustment() != null) {
			liquidationWrapper.setOpeningInventoryEditable(errorDataWrapper.getOpeningInventoryEditable());
			liquidationWrapper.setLiquidationInventoryEditable(errorDataWrapper.getLiquidationInventoryEditable());
			liquidationWrapper.setLastUpdatedTime(errorDataWrapper.getLastUpdatedTime());
			if (liquidationWrapper.getLiquidation() != null && errorDataWrapper.getLiquidation() != null) {
				liquidationWrapper.addToLiquidationList(errorDataWrapper.getLiquidation());
			} else if (errorDataWrapper.getLiquidation() != null) {
				liquidationWrapper.setLiquidation(errorDataWrapper.getLiquidation());
			}
			liquidationWrapper.setLiquidationTotalQty(errorDataWrapper.getLiquidationTotalQty());
		} else if (errorDataWrapper != null || liquidationWrapper == null || liquidationWrapper.getTotalSaibAdjustment() == null) {
			liquidationWrapper = errorDataWrapper;
		}
		showContent();
		// With rows returned the list, totals and search are shown and more pages may be
		// requested.
		if (errorDataWrapper != null && errorDataWrapper.getLiquidation() != null && !errorDataWrapper.getLiquidation().isEmpty()) {
			hasLiquidation = true;
			emptyView.setVisibility(View.GONE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			liquidationList.setVisibility(View.VISIBLE);
			saibAdjustmentText.setVisibility(View.VISIBLE);
			separatorView.setVisibility(View.VISIBLE);
			bindTotals();
			totalLayout.setVisibility(View.VISIBLE);
			belowTotalLayout.setVisibility(View.VISIBLE);
			liquidationAdapter.setEditMode(isEditMode);
			liquidationAdapter.setDistributorEditable(liquidationWrapper.getLiquidationInventoryEditable());
			liquidationAdapter.setOpeningEditable(liquidationWrapper.getOpeningInventoryEditable());
			// needsReload clears the adapter first so a new product or search starts from these
			// rows; later pages only append.
			if(needsReload) {
				liquidationAdapter.filteredLiquidations.clear();
				liquidationAdapter.liquidations.clear();
			}
			liquidationAdapter.liquidations.addAll(errorDataWrapper.getLiquidation());
			// The adapter's current filter text is reapplied so the filtered list includes the new
			// rows.
			liquidationAdapter.filter.filter(liquidationAdapter.filterText);
			if (errorDataWrapper.getLiquidation() == null || errorDataWrapper.getLiquidation().size() < 0) {
				hasLiquidation = false;
			}
			// From here on, responses append until a new product or search sets this again.
			needsReload = false;
		} else {
			// Without rows, the empty view is shown only for a fresh load; an empty later page
			// leaves the list as it is.
			if(needsReload) {
				liquidationAdapter.filteredLiquidations.clear();
				liquidationAdapter.liquidations.clear();
				emptyView.setVisibility(View.VISIBLE);
				lastUpdatedText.setVisibility(View.GONE);
				liquidationList.setVisibility(View.GONE);
				totalLayout.setVisibility(View.GONE);
				saibAdjustmentText.setVisibility(View.GONE);
				separatorView.setVisibility(View.GONE);
				belowTotalLayout.setVisibility(View.GONE);
			}
			// A parsed response without rows stops paging; an unparsable one leaves paging on so
			// scrolling can request again.
			if (errorDataWrapper != null) {
				hasLiquidation = false;
			} else {
				hasLiquidation = true;
			}
		}
		// Recomputes the edit item, which depends on the list's visibility and the wrapper's
		// flags.
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}
	}

	@Override
	public void onGeoUpdated(String selection, List<NsfGeo> geos) {
		// A territory pick clears the chosen product, then opens the product picker unless the
		// placeholder text was returned.
		territories.clear();
		territories.addAll(geos);
		territorySpinner.setText(selection);
		resetSelection();
		if (!selection.equals(getContext().getString(R.string.select_territory))) {
			refreshForLevel(2);
		}
	}

	@Override
	public void onGeoLoaded(String selection, List<NsfGeo> geos) {
		// A region pick clears the territories and product, then opens the territory picker unless
		// the placeholder was returned.
		regions.clear();
		regions.addAll(geos);
		regionSpinner.setText(selection);
		territorySpinner.setText("Select territory");
		territories.clear();
		resetSelection();
		if (!selection.equals(getContext().getString(R.string.select_region_liquidation))) {
			refreshForLevel(3);
		}
	}

	@Override
	public void onGeoSaved(String selection, List<NsfGeo> geos) {
		// A zone pick clears regions, territories and product, then opens the region picker unless
		// the placeholder was returned.
		zones.clear();
		zones.addAll(geos);
		zoneSpinner.setText(selection);
		regionSpinner.setText("Select region");
		territorySpinner.setText("Select territory");
		regions.clear();
		territories.clear();
		resetSelection();
		if (!selection.equals(getContext().getString(R.string.select_zone))) {
			refreshForLevel(4);
		}
	}

	public final void fetchLiquidations(boolean isSearch, int offset, int count) {
		// The list is hidden only for fresh loads, so a page load keeps the shown rows.
		showLoading(needsReload);
		String managerTerritoryCode = UpCoreSystem.getEmployee().getEmployeeCode();
		Uri.Builder queryParamsBuilder = new Uri.Builder();
		// Each selected territory adds its own territoryCodes parameter and the employee code is
		// added last; territories [T1, T2], employee code E, product P, offset 10 and count 5 give
		// "?territoryCodes=T1&territoryCodes=T2&territoryCodes=E&materialCode=P&max=5&offset=10".
		for (NsfGeo territory : territories) {
			queryParamsBuilder.appendQueryParameter("territoryCodes", territory.getGeoCode());
		}
		queryParamsBuilder.appendQueryParameter("territoryCodes", managerTerritoryCode).appendQueryParameter("materialCode", selectedProduct.getCode()).appendQueryParameter("max", String.valueOf(count)).appendQueryParameter("offset", String.valueOf(offset));
		if (isSearch) {
			queryParamsBuilder.appendQueryParameter("name-search", searchQuery);
		}
		String queryParams = queryParamsBuilder.toString();
		String liquidationPath = new StringBuilder("https://mobility.vendor.example/AppServWeb/api/AppWebService").append(File.separator).append("v2/").append("liquidation").toString();
		// The path joins the liquidation endpoint, the employee's resource id, PRODUCT and the
		// user role, followed by the query string.
		String url = new StringBuilder(liquidationPath).append(File.separator).append(UpCoreSystem.getEmployee().getResourceId()).append(File.separator).append("PRODUCT").append(File.separator).toString();
		url = url + userRole + queryParams;
		if (fetchTask != null) {
			fetchTask.cancel(true);
		}
		fetchTask = new BelraRaUploadTask(this, url, false);
		fetchTask.execute();

	}

	/**
	 * Hides the loading bar and shows the list, SAIB line and search controls; the empty view and
	 * totals are left to the caller.
	 */
	public void showContent() {
		liquidationList.setVisibility(View.VISIBLE);
		saibAdjustmentText.setVisibility(View.VISIBLE);
		separatorView.setVisibility(View.VISIBLE);
		belowTotalLayout.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		searchButton.setVisibility(View.VISIBLE);
		searchView.setVisibility(View.VISIBLE);
		searchButton.setEnabled(true);
	}

	/**
	 * Callers pass true for a fresh load, or false to keep the rows visible during a page load or
	 * a save.
	 */
	public void showLoading(boolean hideList) {
		hideSearchControls();
		if (hideList) {
			liquidationList.setVisibility(View.GONE);
		}
		totalLayout.setVisibility(View.GONE);
		saibAdjustmentText.setVisibility(View.GONE);
		separatorView.setVisibility(View.GONE);
		belowTotalLayout.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
	}

	public final void hideKeyboard() {
		if (getActivity() != null) {
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hiding the keyboard needs the focused view's window token, so nothing happens when
			// no view has focus.
			View focusedView = getActivity().getCurrentFocus();
			if (focusedView != null) {
				inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public void hideSearchControls() {
		searchButton.setVisibility(View.GONE);
		searchView.setVisibility(View.GONE);
	}

	public void showProductPicker() {
		List<NsfProduct> products = null;
		setSelectorsEnabled(false);
		// A product pick starts a fresh list, so the next response replaces the shown rows.
		needsReload = true;
		ProductDao dao = new ProductDao(UpDatabase.getInsatnce());
		try {
			// Products are read from the local database sorted by name, ascending.
			dao.productQuery.orderBy("name", true);
			products = dao.productDao.query(dao.productQuery.prepare());
		} catch (SQLException e) {
			e.getMessage();
		}
		// With no products, or a failed query, the host activity is closed.
		if (products != null && !products.isEmpty()) {
			String label = getResources().getString(R.string.select_product);
			String hint = getResources().getString(R.string.select_product);
			final Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_search_entity_liquidation);
			dialog.setTitle(label);
			ListView lv = dialog.findViewById(R.id.list_villages);
			SearchView inputSearch = dialog.findViewById(R.id.inputSearch);
			TextView txtTitle = dialog.findViewById(R.id.txt_title);
			String title = "Select Product";
			txtTitle.setText(title);
			inputSearch.setQueryHint(hint);
			lv.setFocusable(true);
			// The dialog cannot be dismissed without picking a product.
			dialog.setCancelable(false);
			inputSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
			// The dialog's search box filters the same list view that receives the products below.
			inputSearch.setOnQueryTextListener(new app.ui.screens.SearchQueryListener(this, lv));
			final ListView listView = dialog.findViewById(R.id.list_villages);
			ArrayAdapter<NsfProduct> itemsAdapter = new ArrayAdapter<>(getActivity(), R.layout.element_single_textview, products);
			listView.setAdapter(itemsAdapter);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setOnItemClickListener(new ProductItemClickListener(listView, dialog));
			listView.requestFocus();
			dialog.show();
		} else {
			ToastHelper.getInstance().show("PRODUCTS NOT AVAILABLE");
			getActivity().finish();
		}
	}

	// 0: first visible selector, 2: product, 3: territory, 4: region
	public void refreshForLevel(int level) {
		switch (level) {
			case 0:
				// Level 0 opens the highest visible selector's picker, falling back to the product
				// picker when no geography selector is shown.
				if (zoneSpinner.getVisibility() == View.VISIBLE) {
					setSelectorsEnabled(false);
					presenter.loadZones();
				} else if (regionSpinner.getVisibility() == View.VISIBLE) {
					setSelectorsEnabled(false);
					presenter.loadRegions();
				} else if (territorySpinner.getVisibility() == View.VISIBLE) {
					setSelectorsEnabled(false);
					presenter.loadTerritories();
				} else if (productSpinner.getVisibility() == View.VISIBLE) {
					setSelectorsEnabled(false);
					showProductPicker();
				}
				break;
			case 2:
				setSelectorsEnabled(false);
				showProductPicker();
				break;
			case 3:
				setSelectorsEnabled(false);
				presenter.loadTerritories();
				break;
			case 4:
				setSelectorsEnabled(false);
				presenter.loadRegions();
				break;
			default:
				break;
		}
	}

	public final void resetSelection() {
		// Clearing the product means no fetch can run until a product is picked again.
		productSpinner.setText("Select Product");
		selectedProduct = null;
		liquidationList.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		lastUpdatedText.setVisibility(View.GONE);
		hideSearchControls();
		saibAdjustmentText.setVisibility(View.GONE);
	}

	public void setEditMode(boolean editMode) {
		isEditMode = editMode;
		// Search is hidden while editing so the list cannot be reloaded under unsaved changes.
		if (editMode) {
			searchView.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
		} else {
			searchView.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.VISIBLE);
		}
		liquidationAdapter.setEditMode(editMode);
		// All selectors are locked during editing so product and geography cannot change mid-edit.
		productSpinner.setClickable(!editMode);
		productSpinner.setEnabled(!editMode);
		territorySpinner.setClickable(!editMode);
		territorySpinner.setEnabled(!editMode);
		regionSpinner.setClickable(!editMode);
		regionSpinner.setEnabled(!editMode);
		zoneSpinner.setClickable(!editMode);
		zoneSpinner.setEnabled(!editMode);
	}

	public void setSelectorsEnabled(boolean enabled) {
		// Unlike setEditMode, this changes only the enabled state, for the time a picker or
		// request is open.
		territorySpinner.setEnabled(enabled);
		zoneSpinner.setEnabled(enabled);
		regionSpinner.setEnabled(enabled);
		productSpinner.setEnabled(enabled);
	}

	/**
	 * Also mirrors the mode into the host activity and hides the drawer indicator while editing. The
	 * fragment must be hosted by BaseLiquidationActivity.
	 */
	public void updateMenuForEditMode() {
		// The edit item and the done and cancel items are shown in opposite states.
		editMenuItem.setVisible(!isEditMode);
		cancelMenuItem.setVisible(isEditMode);
		doneMenuItem.setVisible(isEditMode);
		setEditMode(isEditMode);
		BaseLiquidationActivity activity = (BaseLiquidationActivity) getActivity();
		activity.editMode = isEditMode;
		activity.navigationToggle.setDrawerIndicatorEnabled(!isEditMode);
	}

	public final void bindTotals() {
		// Requires a loaded wrapper whose totals are present.
		WeLiquidationTotalQty totalQty = liquidationWrapper.getLiquidationTotalQty();
		openingInventoryTotalText.setText(numberFormat.format(totalQty.getTotalOpeningInventory()));
		tradeTotalText.setText(numberFormat.format(totalQty.getTotalTrade()));
		saibTotalText.setText(numberFormat.format(totalQty.getTotalSaib()));
		placementTotalText.setText(numberFormat.format(totalQty.getCumulativePlacement()));
		distributorInventoryTotalText.setText(numberFormat.format(totalQty.getCumulativeDistributorInventory()));
		percentageInventoryTotalText.setText(numberFormat.format(totalQty.getTotalDistributorInventoryPercent()));
		saibAdjustmentText.setText(getContext().getString(R.string.saib_adjustment) + ": " + numberFormat.format(liquidationWrapper.getTotalSaibAdjustment()));
		if(liquidationWrapper.getLastUpdatedTime() != null) {
			lastUpdatedText.setVisibility(View.VISIBLE);
			// The last-updated time is in milliseconds and is shown as day-month-year in the
			// device's time zone.
			Date date = new Date(liquidationWrapper.getLastUpdatedTime());
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			String dateStringShow = sdf.format(date);
			lastUpdatedText.setText(getContext().getString(R.string.last_updated) + " " + dateStringShow);
		} else {
			lastUpdatedText.setVisibility(View.GONE);
		}
	}

	/**
	 * Submitting a query restarts the list at offset 0 with only matching rows.
	 */
	public class SearchQueryListener implements SearchView.OnQueryTextListener {

		public SearchQueryListener() {
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			searchQuery = searchView.getQuery().toString();
			needsReload = true;
			if (liquidationWrapper != null) {
				// Emptying the wrapper's rows keeps its SAIB adjustment, so the response takes the
				// merge path in onError and appends to an empty list.
				liquidationWrapper.setLiquidation(new ArrayList<WeLiquidation>());
			}
			fetchLiquidations(true,0,5);
			hideKeyboard();
			return true;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			// Returning false leaves typing to the default handling, so no fetch happens until the
			// query is submitted.
			return false;
		}
	}

	public class SearchButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			searchQuery = searchView.getQuery().toString();
			needsReload = true;
			// Like submitting from the keyboard, this drops the wrapper's rows before the
			// fetch. It needs a loaded wrapper.
			liquidationWrapper.setLiquidation(new ArrayList<WeLiquidation>());;
			fetchLiquidations(true,0,5);
			hideKeyboard();
		}
	}

	public class ProductClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the TM role may open the product picker with no territory selected.
			if (!"TM".equals(userRole) && territories.isEmpty()) {
				ToastHelper.getInstance().show("Please select Territory");
			} else {
				hideSearchControls();
				setSelectorsEnabled(false);
				showProductPicker();
			}

		}
	}

	public class RegionClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the HO role must choose a zone before picking a region.
			if ("HO".equals(userRole) && zones.isEmpty()) {
					ToastHelper.getInstance().show("Please select zone");
			} else {
				hideSearchControls();
				setSelectorsEnabled(false);
				presenter.loadRegions();
			}
		}
	}

	public class TerritoryClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// RM, FMM and TM may pick territories without a region; every other role needs one.
			if (!("RM".equals(userRole)||"FMM".equals(userRole)||"TM".equals(userRole)) && regions.isEmpty()) {
				ToastHelper.getInstance().show("Please select region");
			} else {
				hideSearchControls();
				setSelectorsEnabled(false);
				presenter.loadTerritories();
			}

		}
	}

	public class ZoneClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
				// The zone picker has no prerequisite since zone is the top level.
				hideSearchControls();
				presenter.loadZones();
				setSelectorsEnabled(false);
		}
	}

	public class ProductItemClickListener implements AdapterView.OnItemClickListener {

		public ListView listView;
		public Dialog dialog;

		public ProductItemClickListener(ListView listView, Dialog dialog) {
			this.listView = listView;
			this.dialog = dialog;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			editMenuItem.setVisible(false);
			// The product comes from the list's adapter by its clicked position.
			selectedProduct = (NsfProduct) listView.getAdapter().getItem(position);
			if (selectedProduct != null) {
				productSpinner.setText(selectedProduct.getName());
			}
			// Clearing the wrapper makes the first page replace it in onError, and
			// fetchLiquidations loads five rows from offset 0 without a search.
			liquidationWrapper = null;
			fetchLiquidations(false,0,5);
			dialog.dismiss();
			setSelectorsEnabled(true);
		}
	}

	public class DismissClickListener implements View.OnClickListener {

		public ConfirmDialogFragment dialogFragment;
		public DismissClickListener(ConfirmDialogFragment dialogFragment) {
			this.dialogFragment = dialogFragment;
		}

		@Override
		public void onClick(View v) {
			dialogFragment.dismiss();
		}
	}

	public class ConfirmExitClickListener implements View.OnClickListener {

		public ConfirmDialogFragment dialogFragment;
		public ConfirmExitClickListener(ConfirmDialogFragment dialogFragment) {
			this.dialogFragment = dialogFragment;
		}

		@Override
		public void onClick(View v) {
			// Leaves edit mode without sending anything and restores the menu and the drawer indicator.
			setEditMode(false);
			// updateMenuForEditMode then applies the now-false mode to the menu, the adapter and
			// the host activity.
			boolean dummy = isEditMode;
			updateMenuForEditMode();
			dialogFragment.dismiss();
			liquidationAdapter.setEditMode(false);
		}
	}
}
