/*
 * Lists sales orders grouped by day under sticky date headers, with a collapsible filter form for
 * distributor, order ID, invoice, date range and status, plus a territory picker for role "RM".
 * applyFilters copies the form into fields, loadOrders turns those fields into a Snapshot request
 * run by an EditObjectTask, and the JSON reply returns through showMessage, or showHint on error.
 * loadState links the paths: 0 loads a fresh first page, 1 appends a later page, and -1 means an
 * appended page came back empty, which stops load-more. Scrolling near the end, swipe refresh, the
 * options menu and onResume all end in loadOrders. role must be set through setTitle before
 * onCreateView runs, since that method calls role.equals.
 */
package app.salesorder.create;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.common.ToastHelper;
import app.dao.GeographyListDao;
import app.paging.OnLoadMoreListener;
import app.sales.adapter.SalesOrderListAdapter;
import app.sales.dialog.AlertDialogHelper;
import app.sales.dialog.DateConfirmListener;
import app.sales.dialog.DateDismissListener;
import app.sales.dialog.DatePickListener;
import app.sales.dialog.DialogHolder;
import app.sales.dialog.NoOpClickListener;
import app.sales.dialog.TerritoryDialogShowListener;
import app.sales.dialog.TerritoryDismissListener;
import app.sales.dialog.TerritoryMultiChoiceListener;
import app.sales.dialog.TerritorySaveListener;
import app.sales.dialog.TerritorySelectionState;
import app.listeners.MessageCallback;
import app.listeners.Observer;
import app.listeners.StatusCallback;
import app.listeners.Token;
import app.model3.OrderBatch;
import app.model3.Snapshot;
import app.core.modules.sales.salesorder.presenter.SalesOrderPresenter;
import app.network.tasks.EditObjectTask;
import app.report2.ViewUtils;

import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.som.customui.AnimatingRelativeLayout;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SalesOrderFragment extends Fragment implements StatusCallback, Token, Observer, MessageCallback, OnLoadMoreListener {

    public static final String TAG = SalesOrderFragment.class.getSimpleName();
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    public AnimatingRelativeLayout searchLayout, filterLayout, filtersLayout;
    public StickyGridHeadersGridView gridView;
    public EditText distributorInput, orderIdInput, invoiceInput, territoryInput;
    public TextView startDateText, endDateText, emptyText;
    public ImageView startDateIcon, endDateIcon, cancelIcon;
    public RadioGroup statusGroup;
    public Button searchButton;
    public ProgressBar progressBar;
    /**
     * datePickerTarget is 1 for the start date, 2 for the end date and -1 before any pick;
     * loadState takes 0, 1 or -1 as described above.
     */
    public int datePickerTarget, statusId, loadState;
    /**
     * fromCalendar and toCalendar hold what the date dialogs show, while fromDate and toDate are
     * copies taken in applyFilters and used for requests.
     */
    public Calendar fromDate, fromCalendar, toDate, toCalendar;
    public DialogHolder datePickerListener;
    public SalesOrderListAdapter adapter = null;
    public SwipeRefreshLayout swipeRefresh;
    public String distributorName, invoiceNumber, sapOrderId, role;

    /**
     * hasFromDate and hasToDate decide whether the request gets date bounds; if territoryLoaded is
     * true, the next applyFilters skips reloading territories, and that call always resets it to
     * false.
     */
    public boolean hasFromDate, hasToDate, territoryLoaded;
    public TerritorySelectionState territoryPresenter;
    public AlertDialogHelper errorHandler;
    public EditObjectTask salesOrderTask;
    public List<OrderBatch> orders;
    /**
     * orderDates and orderCounts are parallel lists: one day's start in millis and the number of
     * orders on that day share an index.
     */
    public List<Long> orderDates;
    public List<Integer> orderCounts;
    public MenuItem clearMenuItem;
    public SalesOrderPresenter listPresenter;
    public ToastHelper messageHelper;
    public Gson gson;
    public List<NsfGeo> territories;
    public GeographyListDao territoryRepo;

    public SalesOrderFragment() {
    }


    /**
     * Builds the request from the applied filter fields, not from the form, so a later
     * resetFilters does not change a load already started.
     */
    public void loadOrders(int limit, int offset, boolean showLoader) {

        if (showLoader)
            progressBar.setVisibility(View.VISIBLE);
        // A fresh load hides the grid until the reply arrives, but an append (loadState 1) keeps
        // the current rows on screen.
        if (loadState != 1) {
            gridView.invalidateViews();
            hideGrid();
        }
        emptyText.setVisibility(View.GONE);

        Snapshot snapshot = new Snapshot();

        snapshot.employeeId = UpCoreSystem.getEmployee().getResourceId();
        // Territories are sent only as geo codes and only when the list is non-empty; otherwise
        // snapshot.territories is left as the Snapshot sets it.
        if (territories != null && !territories.isEmpty()) {
            List<String> territoryList = new ArrayList<>();
            for (int i = 0; i < territories.size(); i++) {
                territoryList.add(territories.get(i).getGeoCode());
            }
            snapshot.territories = territoryList;
        }
        // The start day is floored to 00:00:00.000 and the end day raised to 23:59:59.999, so both
        // chosen days are fully included; a start picked at 14:20 is sent as that day's midnight.
        if (hasFromDate) {
            fromDate.set(Calendar.HOUR_OF_DAY, fromDate.getActualMinimum(Calendar.HOUR_OF_DAY));
            fromDate.set(Calendar.MINUTE, fromDate.getActualMinimum(Calendar.MINUTE));
            fromDate.set(Calendar.SECOND, fromDate.getActualMinimum(Calendar.SECOND));
            fromDate.set(Calendar.MILLISECOND, fromDate.getActualMinimum(Calendar.MILLISECOND));
            snapshot.fromDate = fromDate.getTimeInMillis();
        }
        if (hasToDate) {
            toDate.set(Calendar.HOUR_OF_DAY, toDate.getActualMaximum(Calendar.HOUR_OF_DAY));
            toDate.set(Calendar.MINUTE, toDate.getActualMaximum(Calendar.MINUTE));
            toDate.set(Calendar.SECOND, toDate.getActualMaximum(Calendar.SECOND));
            toDate.set(Calendar.MILLISECOND, toDate.getActualMaximum(Calendar.MILLISECOND));
            snapshot.toDate = toDate.getTimeInMillis();
        }
        snapshot.distributorName = distributorName;
        snapshot.sapOrderId = sapOrderId;
        snapshot.invoiceNumber = invoiceNumber;
        snapshot.limit = limit;
        snapshot.offset = offset;

        String url = "https://mobility.example/ServiceIntegrationPlatform" + File.separator + "sales-order";
        // The previous request is cancelled first, so only the latest page or filter request is
        // left running.
        cancelTask(salesOrderTask);
        salesOrderTask = new EditObjectTask(listPresenter, url, snapshot);
        salesOrderTask.execute();
    }

    /**
     * Only role "RM" reads territories: every geography of type "Territory" in the local database
     * replaces the list. Other roles keep the empty list set in onCreateView, and on SQLException
     * the list is left as it was.
     */
    public void loadTerritories() {
        if (role.equals("RM")) {
            try {
                territories = territoryRepo.findByTypeName("Territory");
            } catch (SQLException e) {
                e.getMessage();
            }
        }
    }

    /**
     * Collapses the filter panel back to the search bar and clears every form input, but leaves
     * the applied filter fields alone, so the shown results still reflect the last search.
     */
    public void resetFilters() {
        ViewUtils.hideKeyboard(getActivity());
        filtersLayout.hide(true);
        filterLayout.hide(true);
        searchLayout.show(true);
        filterLayout.show(true);
        distributorInput.setText("");
        orderIdInput.setText("");
        invoiceInput.setText("");
        startDateText.setText("");
        endDateText.setText("");
        statusGroup.clearCheck();
        territoryInput.setText(getString(R.string.select_territory));
    }

    public void hideGrid() {
        gridView.setVisibility(View.GONE);
    }

    /**
     * Copies the form into the filter fields, then loads the first page and clears the form; the
     * form must be read before resetFilters runs.
     */
    public void applyFilters(boolean withLoader) {

        // The only rejected combination is an end date without a start date; for example, start
        // blank and end filled shows a toast and loads nothing.
        boolean isValid = !((!endDateText.getText().toString().isEmpty())
                && (startDateText.getText().toString().isEmpty()));
        if (isValid) {
            distributorName = "";
            invoiceNumber = "";
            sapOrderId = "";
            statusId = -1;

            // The picked date is copied into fromDate for the request, and the picker calendar is
            // reset to now so the next dialog opens on today; the end date follows the same
            // pattern.
            if (!startDateText.getText().toString().isEmpty()) {
                fromDate = Calendar.getInstance();
                fromDate.setTimeInMillis(fromCalendar.getTimeInMillis());
                fromCalendar = Calendar.getInstance();
                hasFromDate = true;
            } else {
                hasFromDate = false;
            }
            if (!endDateText.getText().toString().isEmpty()) {
                toDate = Calendar.getInstance();
                toDate.setTimeInMillis(toCalendar.getTimeInMillis());
                toCalendar = Calendar.getInstance();
                hasToDate = true;
            } else {
                hasToDate = false;
            }
            distributorName = distributorInput.getText().toString();
            invoiceNumber = invoiceInput.getText().toString();
            sapOrderId = orderIdInput.getText().toString();
            // getCheckedRadioButtonId gives -1 when no status is checked.
            statusId = statusGroup.getCheckedRadioButtonId();

            if (!territoryLoaded) {
                loadTerritories();
            }
            territoryLoaded = false;
            // State 0 with offset 0 and a page size of 20 makes showMessage build a new adapter,
            // dropping the old rows.
            loadState = 0;
            loadOrders(20, 0, withLoader);
            resetFilters();
        } else {
            messageHelper.show(R.string.please_select_from_date);
        }
    }

    @Override
    public void showMessage(String message) {
        // The reply is a JSON array of OrderBatch; a null or empty result falls into the first
        // branch.
        Type type = new TypeToken<List<OrderBatch>>() {
        }.getType();
        orders = gson.fromJson(message, type);

        if (orders == null || orders.isEmpty()) {
            // An empty reply while appending, or after paging has already ended, sets -1 and keeps
            // the grid as it is; an empty fresh load shows the empty-state text instead.
            if (loadState == 1 || loadState == -1) {
                loadState = -1;
            } else {
                hideGrid();
                emptyText.setVisibility(View.VISIBLE);
                loadState = 0;
            }
        } else {
            // Header lists are cleared only for a fresh load; during an append they build on the
            // earlier pages, so each update passes the full header list.
            if (loadState != 1) {
                orderDates.clear();
                orderCounts.clear();
            }
            for (int i = 0; i < orders.size(); i++) {
                OrderBatch order = orders.get(i);
                Long date = order.version;
                Calendar orderDate = Calendar.getInstance();
                // Each order's version timestamp is floored to local midnight and written back, so
                // orders from the same day compare equal.
                orderDate.setTimeInMillis(date);
                orderDate.set(Calendar.HOUR_OF_DAY, orderDate.getActualMinimum(Calendar.HOUR_OF_DAY));
                orderDate.set(Calendar.MINUTE, orderDate.getActualMinimum(Calendar.MINUTE));
                orderDate.set(Calendar.SECOND, orderDate.getActualMinimum(Calendar.SECOND));
                orderDate.set(Calendar.MILLISECOND, orderDate.getActualMinimum(Calendar.MILLISECOND));

                long milli = orderDate.getTimeInMillis();
                Long longDate = Long.valueOf(milli);
                order.version = longDate;
                // Grouping example: orders at 09:00 and 17:30 on one day and one on the next give
                // orderDates [day1, day2] and orderCounts [2, 1]; a repeated day's count is
                // removed and reinserted at the same index, one higher.
                if (!orderDates.contains(longDate)) {
                    orderDates.add(Long.valueOf(milli));
                    orderCounts.add(1);
                } else {
                    int position = orderDates.indexOf(longDate);
                    int positionCount = orderCounts.get(position);
                    orderCounts.remove(position);
                    orderCounts.add(position, positionCount + 1);
                }
            }
            // Only a fresh load (state 0) replaces the adapter; an append keeps the one holding
            // earlier pages.
            if (loadState == 0) {
                adapter = new SalesOrderListAdapter(getActivity(), role);
                gridView.setAdapter(adapter);
            }
            // orders are appended, while the date headers and their counts are replaced
            adapter.orderDates.clear();
            adapter.viewTypes.clear();
            adapter.orders.addAll(orders);
            adapter.orderDates.addAll(orderDates);
            adapter.viewTypes.addAll(orderCounts);
            adapter.notifyDataSetChanged();
            gridView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
        // Both the refresh indicator and the spinner are stopped on empty and non-empty replies
        // alike; onLoadMore relies on the spinner being hidden.
        swipeRefresh.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    /**
     * The value received here becomes role, which decides territory handling and is passed to
     * every new adapter.
     */
    @Override
    public void setTitle(String title) {
        role = title;
    }

    /**
     * Error path: shows the alert, resets to state 0 so the next load starts fresh, and shows the
     * empty state in place of the grid.
     */
    @Override
    public void showHint(String message) {
        errorHandler.showAlert(message);
        loadState = 0;
        progressBar.setVisibility(View.GONE);
        hideGrid();
        emptyText.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * A null task is ignored; otherwise cancel(true) is called unless the task is both already
     * cancelled and finished.
     */
    public void cancelTask(AsyncTask asyncTask) {
        if (asyncTask == null)
            return;
        if (!asyncTask.isCancelled() || asyncTask.getStatus() != AsyncTask.Status.FINISHED)
            asyncTask.cancel(true);
    }


    /**
     * current is the adapter's item count, used as the next offset: with 20 rows shown, the next
     * request asks for 20 from offset 20. Loading is skipped after paging ends (-1) or while the
     * spinner shows, which keeps it to one page at a time.
     */
    @Override
    public void onLoadMore(int current) {
        if (loadState != -1 && progressBar.getVisibility() != View.VISIBLE) {
            loadState = 1;
            loadOrders(20, current, true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is not invoked and clearMenuItem stays null.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_view_so, menu);
        // The item is kept so its title can switch between refresh and clear-all filters.
        clearMenuItem = menu.findItem(R.id.action_clear_all);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_sales_order, container, false);
        searchLayout = (AnimatingRelativeLayout) view.findViewById(R.id.rel_search);
        filtersLayout = (AnimatingRelativeLayout) view.findViewById(R.id.rel_filters);
        distributorInput = (EditText) view.findViewById(R.id.edt_distributor_name);
        orderIdInput = (EditText) view.findViewById(R.id.edt_sap_order_id);
        invoiceInput = (EditText) view.findViewById(R.id.edt_sap_invoice_number);
        startDateText = (TextView) view.findViewById(R.id.edt_start_date);
        endDateText = (TextView) view.findViewById(R.id.edt_end_date);
        startDateIcon = (ImageView) view.findViewById(R.id.img_start_date);
        endDateIcon = (ImageView) view.findViewById(R.id.img_end_date);
        cancelIcon = (ImageView) view.findViewById(R.id.img_cancel);
        searchButton = (Button) view.findViewById(R.id.btn_search);
        statusGroup = (RadioGroup) view.findViewById(R.id.radio_status);
        territoryInput = view.findViewById(R.id.territory_spinner);
        gridView = (StickyGridHeadersGridView) view.findViewById(R.id.grid_sales_order);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        emptyText = (TextView) view.findViewById(R.id.txt_empty_grid);
        filterLayout = view.findViewById(R.id.rel_search_filter);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        // All working state is created here, so it is reset each time the view is rebuilt and is
        // ready before onResume triggers the first load.
        fromDate = Calendar.getInstance();
        fromCalendar = Calendar.getInstance();
        toDate = Calendar.getInstance();
        toCalendar = Calendar.getInstance();
        territories = new ArrayList<>();
        distributorName = "";
        invoiceNumber = "";
        sapOrderId = "";
        statusId = -1;
        messageHelper = ToastHelper.getInstance();
        listPresenter = new SalesOrderPresenter(this);
        gson = new Gson();
        orders = new ArrayList<>();
        orderDates = new ArrayList<>();
        orderCounts = new ArrayList<>();
        loadState = 0;
        hasFromDate = false;
        hasToDate = false;
        territoryLoaded = false;
        //getting dao instances for repositories
        territoryRepo = new GeographyListDao(UpDatabase.getInsatnce());

        // An adapter exists before any reply arrives, so the scroll listener and onDestroyView can
        // use it from the start.
        adapter = new SalesOrderListAdapter(getActivity(), role);
        gridView.setAdapter(adapter);
        datePickerListener = new DialogHolder(getActivity(), this);
        territoryPresenter = new TerritorySelectionState(getActivity(), this);
        errorHandler = new AlertDialogHelper(getActivity());

        // Only role "RM" sees the territory picker, matching loadTerritories.
        if (role.equals("RM"))
            territoryInput.setVisibility(View.VISIBLE);

        searchLayout.setOnClickListener(new FilterToggleListener());
        startDateIcon.setOnClickListener(new DateClickListener());
        endDateIcon.setOnClickListener(new DateClickListener());
        startDateText.setOnClickListener(new DateClickListener());
        endDateText.setOnClickListener(new DateClickListener());
        searchButton.setOnClickListener(new SearchClickListener());
        cancelIcon.setOnClickListener(new ClearClickListener());
        territoryInput.setOnClickListener(new TerritoryClickListener());
        gridView.setOnScrollListener(new ScrollListener());

        swipeRefresh.setOnRefreshListener(new RefreshListener());

        datePickerTarget = -1;
        return view;
    }

    @Override
    public void onDestroyView() {
        // The list request and the adapter's own tasks are cancelled before the view is torn down.
        cancelTask(salesOrderTask);
        cancelTask(adapter.cancelTask);
        cancelTask(adapter.reasonsTask);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clear-all empties the form and then applies it, so the reload runs with no distributor,
        // order, invoice or date filter.
        if (item.getItemId() == R.id.action_clear_all) {
            resetFilters();
            String title = getString(R.string.refresh);
            clearMenuItem.setTitle(title);
            applyFilters(true);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        // Every resume clears the form and reloads the first page; this runs after onViewCreated
        // has loaded territories.
        resetFilters();
        if (clearMenuItem != null) {
            String title = getString(R.string.refresh);
            clearMenuItem.setTitle(title);
        }
        applyFilters(true);
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadTerritories();
    }

    /**
     * Swaps the collapsed search bar for the full filter panel.
     */
    public class FilterToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            searchLayout.hide(true);
            filterLayout.hide(true);
            filtersLayout.show(true);
            filterLayout.show(true);
        }
    }

    public class DateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // use the same dialog for both, picking the start or end calendar depending on what is clicked
            switch (v.getId()) {
                case R.id.img_start_date:
                case R.id.edt_start_date:
                    datePickerTarget = 1;
                    break;
                case R.id.img_end_date:
                case R.id.edt_end_date:
                    datePickerTarget = 2;
                    break;
            }

            // One dialog serves both date fields; the calendar shown is the start or end picker
            // calendar, based on the target set above.
            Calendar cal = datePickerTarget == 1 ? fromCalendar : toCalendar;

            DialogHolder holder = datePickerListener;
            // holder.service is cast back to this fragment, so target here is the same
            // datePickerTarget just set.
            SalesOrderFragment fragment = (SalesOrderFragment) holder.service;
            int target = fragment.datePickerTarget;
            // keep the clicked date controls disabled while the dialog is open
            if (target == 1) {
                fragment.startDateText.setEnabled(false);
                fragment.startDateIcon.setEnabled(false);
            } else if (target == 2) {
                fragment.endDateText.setEnabled(false);
                fragment.endDateIcon.setEnabled(false);
            }
            // The dialog opens on the calendar's current date, which is today after any
            // applyFilters.
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(holder.context, new DatePickListener(holder), year, month, day);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, holder.context.getString(android.R.string.ok),
                    new DateConfirmListener(holder, dialog));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, holder.context.getString(android.R.string.cancel),
                    new NoOpClickListener(holder));
            dialog.setOnDismissListener(new DateDismissListener(holder, dialog));
            dialog.show();
        }
    }

    /**
     * Clears the form only; the shown results keep the applied filters until the next search.
     */
    public class ClearClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            SalesOrderFragment.this.resetFilters();
        }
    }

    public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // In every state the first page is reloaded with the filters already applied.
            if (loadState < 1) {
                loadState = 0;
                loadOrders(20, 0, true);
            } else if (loadState == 1) {
                loadState = 0;
                loadOrders(20, 0, true);
            }
        }
    }

    public class ScrollListener implements AbsListView.OnScrollListener {

        public int mPreviousFirstVisibleItem;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        /**
         * Paging triggers only while scrolling forward and when 10 or fewer items remain past the
         * last visible one; for example, with 20 items and position 11 last visible, 9 remain and
         * onLoadMore(20) runs.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mPreviousFirstVisibleItem < firstVisibleItem) {
                int count = adapter.getCount();
                int pos = gridView.getLastVisiblePosition();
                if (count - pos <= 10) {
                    onLoadMore(count);
                }
            }
            // Stored every time, so the next call can tell forward scrolling from backward
            // scrolling.
            mPreviousFirstVisibleItem = firstVisibleItem;
        }
    }

    public class SearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String distributorName = distributorInput.getText().toString();
            String orderId = orderIdInput.getText().toString();
            String invoiceNumber = invoiceInput.getText().toString();
            String startDate = startDateText.getText().toString();
            String endDate = endDateText.getText().toString();
            int statusId = statusGroup.getCheckedRadioButtonId();
            boolean hasFilter = false;

            // At least one text field, a date or a checked status must be set; statusId is -1 when
            // no radio is checked, and the territory choice does not count here.
            if (!distributorName.isEmpty()
                    || !orderId.isEmpty()
                    || !invoiceNumber.isEmpty()
                    || !startDate.isEmpty()
                    || !endDate.isEmpty()
                    || statusId >= 0) {
                hasFilter = true;
            }
            if (hasFilter) {
                // Once a filtered search is applied, the menu item offers clearing all filters
                // instead of refresh.
                String title = getString(R.string.clear_all_filters);
                clearMenuItem.setTitle(title);
                applyFilters(true);
            } else {
                ToastHelper.getInstance().show(R.string.please_enter_values_to_search);
            }
        }
    }

    public class TerritoryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TerritorySelectionState state = territoryPresenter;
            ((SalesOrderFragment) state.presenter).territoryInput.setEnabled(false);
            // The state's territory list is loaded before the dialog items are built from it.
            state.loadTerritories();
            String title = state.context.getString(R.string.title_select_territory);
            ((SalesOrderFragment) state.presenter).territoryInput.setEnabled(false);
            state.builder = new AlertDialog.Builder(state.context);
            // first entry selects every territory
            int itemCount = state.geos.size() + 1;
            String[] items = new String[itemCount];
            // A copy of the current selection is passed to the Cancel listener, separate from
            // later changes to state.selected.
            ArrayList previousSelection = new ArrayList<>(state.selected);
            items[0] = "Select all";
            for (int i = 1; i < itemCount; i++) {
                items[i] = state.geos.get(i - 1).getGeographyName();
            }
            boolean[] checkedItems = new boolean[state.geos.size() + 1];
            // Checks are restored from state.selected through indexOf plus one, and "Select all"
            // is also checked when every territory is selected.
            if (!state.selected.isEmpty()) {
                for (int i = 0; i < state.selected.size(); i++) {
                    checkedItems[state.geos.indexOf(state.selected.get(i)) + 1] = true;
                }
                if (state.selected.size() == state.geos.size()) {
                    checkedItems[0] = true;
                }
            }
            state.builder.setCancelable(true);
            state.builder.setTitle(title);
            state.builder.setMultiChoiceItems(items, checkedItems, new TerritoryMultiChoiceListener(state, checkedItems));
            // Select is given no listener here; the show listener receives the created dialog
            // instance.
            state.builder.setPositiveButton("Select", null);
            state.builder.setNegativeButton("Cancel", new TerritorySaveListener(state, previousSelection));
            state.builder.setOnDismissListener(new TerritoryDismissListener(state));
            AlertDialog dialog = state.builder.create();
            dialog.setOnShowListener(new TerritoryDialogShowListener(state, dialog));
            dialog.show();
        }
    }
}
