/*
 * Drives a sales order entry screen. The user picks a territory (only for the "RM" role), then a
 * distributor, then products and their SKUs, and finally submits the cart as one order to a remote
 * service. The fragment is the callback target of its dialog helpers and presenters, which call it
 * through the listener interfaces it implements to show alerts, fill the SKU dialog, update
 * amounts and refresh visibility. Destructive steps are deferred: a method arms pendingAction or
 * exitPending and shows a confirmation, and onConfirm later runs the armed step. The adapter's
 * items list is the shared state that decides whether changes need confirmation, whether the menu
 * shows and which panels are visible.
 */
package app.salesorder.create;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.geo.report.ListDividerDecoration;
import app.sales.adapter.OrderItemAdapter;
import app.sales.dialog.AlertDialogHelper;
import app.sales.dialog.ConfirmationDialog;
import app.sales.dialog.DistributorController;
import app.sales.dialog.DistributorDismissListener;
import app.sales.dialog.DistributorViewBinder;
import app.sales.dialog.GeoDismissListener;
import app.sales.dialog.GeoPickListener;
import app.sales.dialog.MessageDialogHelper;
import app.sales.dialog.MultiChoiceListener;
import app.sales.dialog.ProductPicker;
import app.sales.dialog.ProductSelector;
import app.sales.dialog.RefreshOnDismissListener;
import app.sales.dialog.ReplaceSelectionListener;
import app.sales.dialog.SubmitOnShowListener;
import app.sales.dialog.TerritoryFilterProvider;
import app.sales.dialog.TerritoryLoader;
import app.sales.dialog.TerritorySelectionState;
import app.listeners.ActionCallback;
import app.listeners.AmountListener;
import app.listeners.CaptionCallback;
import app.listeners.Closeable;
import app.listeners.Flag;
import app.listeners.Identifiable;
import app.listeners.Loadable;
import app.listeners.ProductCallback;
import app.listeners.Refreshable;
import app.listeners.Selectable;
import app.listeners.StatusCallback;
import app.listeners.Validatable;
import app.model3.GeoPoint;
import app.model3.Note;
import app.model3.OrderBatch;
import app.salesorder.presenter.CartPresenter;
import app.salesorder.presenter.OrderPresenter;
import app.salesorder.presenter.ProductSearchPresenter;
import app.network.tasks.EditJsonTask;
import app.network.tasks.JsonArrayFetchTask;
import app.network.tasks.JsonObjectFetchTask;
import app.ui.util.AmountFormatter;
import app.ui.util.PressScaleListener;
import app.report2.DialogUtils;
import app.report2.LoaderRestarter;
import app.common.ToastHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.som.BaseSomActivity;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Each helper built in onCreateView receives this fragment and calls back through the interface
 * methods below, so those methods run in response to dialogs and network results rather than
 * directly from the UI.
 */
public class CreateSalesOrderFragment extends Fragment implements StatusCallback, Identifiable, Loadable, ProductCallback, Validatable, Selectable, CaptionCallback, ActionCallback, AmountListener, Refreshable, Flag, Closeable {

    // action run on confirmation: 1 change distributor, 2 change territory, 3 create order, -1 none
    public int pendingAction;
    /**
     * Header of the current order. Its balanceCreditLimit is read by onAmount, clearFields resets
     * it to null, and it must be non-null for the save menu action to arm order creation.
     */
    public Note selectedOrder;
    public EditText distributorInput;
    public EditText territoryInput;
    public TextView distributorCodeText;
    public TextView cityText;
    public TextView shipToText;
    public TextView billToText;
    public TextView availableCreditText;
    public TextView balanceCreditText;
    public Button selectProductButton;
    public RecyclerView productsList;
    public TextView noProductsText;
    public TextView totalAmountText;
    public View loadingOverlay;
    public View productsContainer;

    /**
     * Kept so onDestroyView can cancel the SKU fetch started in addProduct.
     */
    public JsonArrayFetchTask productFetchTask;
    /**
     * Holds the order submission task started in onConfirm for pendingAction 3, so onDestroyView
     * can cancel it.
     */
    public EditJsonTask distributorLoadTask;

    public ProductSelector skuDialog;
    public DistributorController distributorDialog;
    public ProductPicker productDialog;
    public TerritorySelectionState territoryDialog;
    public NsfGeo selectedTerritory;
    public androidx.legacy.app.ActionBarDrawerToggle swipeRefresh;
    public OrderItemAdapter lineItemsAdapter;

    public JsonObjectFetchTask productLoadTask;
    /**
     * Set in addProduct; its name goes into the SKU dialog title in setCaption.
     */
    public NsfProduct selectedProduct;
    public UpDistributor selectedDistributor;

    public AlertDialogHelper messenger;
    public ToastHelper toaster;
    /**
     * Set through setTitle and must be set before the view is created, since onCreateView and
     * onViewCreated compare it with "RM". "RM" makes a territory mandatory before a distributor
     * can be chosen.
     */
    public String userRole;

    public ConfirmationDialog confirmDialog;
    public MessageDialogHelper cartHelper;

    /**
     * Set when leaving must be confirmed, by isActive or the cancel menu item. onConfirm checks it
     * before pendingAction, so an armed exit wins over any armed action.
     */
    public boolean exitPending;
    public ProductSearchPresenter searchPresenter;
    public OrderPresenter orderPresenter;
    public CartPresenter cartPresenter;

    /**
     * Created in onViewCreated, played when an order is submitted and released in onDestroyView.
     */
    public MediaPlayer soundPlayer;

    /**
     * Captured in onCreateOptionsMenu and hidden while the cart is empty or an order is being
     * submitted.
     */
    public MenuItem saveMenuItem;
    public MenuItem cancelMenuItem;
    public Gson gson;


    public CreateSalesOrderFragment() {

    }

    /**
     * Status callback that undoes validate and showLoading: it re-enables the product button,
     * hides the overlay and shows the message as an alert.
     */
    @Override
    public void setSubtitle(String subtitle) {
        clearSelection();
        hideLoading();
        messenger.showAlert(subtitle);
    }

    /**
     * Back navigation gate. With items in the cart it asks for confirmation, arms exitPending and
     * returns false; onConfirm then clears the cart before calling onBackPressed.
     */
    @Override
    public boolean isActive() {
        if (lineItemsAdapter.items != null && !lineItemsAdapter.items.isEmpty()) {
            confirmDialog.showConfirmation("Are you sure you want to go back without saving?");
            exitPending = true;
            return false;
        }
        return true;
    }

    /**
     * Resets the distributor, territory, fields and cart, refreshes the panels and menu, then
     * opens BaseSomActivity with launchActivity set to 15.
     */
    @Override
    public void close() {
        selectedDistributor = null;
        distributorInput.setText(getString(R.string.select_distributor));
        clearFields();
        selectedTerritory = null;
        territoryInput.setText(getString(R.string.select_territory));
        lineItemsAdapter.clearItems();
        refresh();
        Intent intentSom = new Intent(getActivity(), BaseSomActivity.class);
        intentSom.putExtra("launchActivity", 15);
        startActivity(intentSom);
    }

    /**
     * The value is stored as the user role: it is compared with "RM" and copied into the order's
     * status field.
     */
    @Override
    public void setTitle(String title) {
        userRole = title;
    }

    /**
     * A tap on the distributor field opens the distributor flow, including the confirmation step
     * when the cart has items.
     */
    public class DistributorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            selectDistributor();
        }
    }

    /**
     * Drops the chosen distributor and its details, re-enables product selection and shows the
     * message; the cart is left as it is.
     */
    public void clearDistributor(String message) {
        selectedDistributor = null;
        distributorInput.setText(getString(R.string.select_distributor));
        clearFields();
        clearSelection();
        messenger.showAlert(message);
    }

    /**
     * Clears the distributor details and the order header; the total shows a formatted zero rather
     * than staying blank.
     */
    public void clearFields() {
        selectedOrder = null;
        distributorCodeText.setText("");
        cityText.setText("");
        shipToText.setText("");
        billToText.setText("");
        balanceCreditText.setText("");
        availableCreditText.setText("");
        totalAmountText.setText(AmountFormatter.formatCurrency(0.0));
    }


    //distributor selection
    public void selectDistributor() {
        // With a filled cart this only arms pendingAction 1 and asks for confirmation. onConfirm
        // empties the cart and calls this method again, which then takes the else branch.
        if (lineItemsAdapter.items != null && !lineItemsAdapter.items.isEmpty()) {
            pendingAction = 1;
            confirmDialog.showConfirmation("Are you sure you want change distributor? Your entered data will be lost");

        } else {
            // An "RM" user must pick a territory first, while every other role may proceed without
            // one. For example, role "RM" with selectedTerritory null gives false, and only a
            // toast is shown.
            boolean valid = !userRole.equals("RM") || selectedTerritory != null;

            if (valid) {
                pendingAction = 1;
                DistributorController controller = distributorDialog;
                // The territories list below holds the chosen territory, or is empty when none was
                // picked. Both the filter provider and the loader receive that list.
                controller.geo = selectedTerritory;
                ((CreateSalesOrderFragment) controller.view).distributorInput.setEnabled(false);
                Dialog dialog = DialogUtils.createSearchDialog(
                        controller.context.getResources().getString(R.string.select_distributor),
                        controller.context.getResources().getString(R.string.search_distributor), controller.context);
                ListView listView = dialog.findViewById(R.id.list_villages);
                ArrayList<NsfGeo> territories = new ArrayList<>();
                if (controller.geo != null) {
                    territories.add(controller.geo);
                }
                // Binds the cursor column "first_name" to the single text view of the stock
                // one-line list row.
                int[] to = {android.R.id.text1};
                String[] from = {"first_name"};
                controller.cursorAdapter = new androidx.cursoradapter.widget.SimpleCursorAdapter(controller.context, android.R.layout.simple_list_item_1, null, from, to, 0);
                controller.cursorAdapter.setFilterQueryProvider(new TerritoryFilterProvider(controller, territories));
                controller.cursorLoader = new TerritoryLoader(controller, controller.context, territories);
                DistributorViewBinder binder = new DistributorViewBinder(controller, listView, dialog);
                controller.clickHandler = binder;
                // The restarter ties loader id 1 to the adapter and binder. The adapter is set on
                // the list before restart is called, which starts the first query.
                controller.loaderRestarter = new LoaderRestarter(controller.loaderManager, controller.cursorAdapter, 1, binder, controller.cursorLoader);
                listView.setAdapter(controller.cursorAdapter);
                controller.loaderRestarter.restart();
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.requestFocus();
                dialog.setCancelable(true);
                dialog.setOnDismissListener(new DistributorDismissListener(controller));
                dialog.show();
            } else {
                ToastHelper.getInstance().show(getString(R.string.alert_please_select_territory));
            }
        }
    }


    public void selectTerritory() {

        // Unlike selectDistributor, pendingAction is set to 2 before the cart check, so it is
        // armed in both branches.
        pendingAction = 2;
        // A filled cart needs confirmation first; onConfirm clears it and calls back here so the
        // dialog opens.
        if (lineItemsAdapter.items != null && !lineItemsAdapter.items.isEmpty()) {

            confirmDialog.showConfirmation("Are you sure you want change territory? Your entered data will be lost");

        } else {
            TerritorySelectionState selection = territoryDialog;
            EditText input = ((CreateSalesOrderFragment) selection.view).territoryInput;
            input.setEnabled(false);
            // Must run before names are built, because the labels are read from
            // selection.geos.
            selection.loadTerritories();
            String title = selection.context.getString(R.string.title_select_territory);
            ((CreateSalesOrderFragment) selection.view).territoryInput.setEnabled(false);
            selection.builder = new AlertDialog.Builder(selection.context);
            // Builds one label per loaded territory, in geos order; selection.position marks the
            // preselected row.
            int size = selection.geos.size();
            String[] names = new String[size];
            for (int i = 0; i < size; i++) {
                names[i] = selection.geos.get(i).getGeographyName();
            }
            selection.builder.setCancelable(true);
            selection.builder.setTitle(title);
            // GeoPickListener handles a row pick and GeoDismissListener runs on dismiss; both
            // receive the selection state that holds the loaded geos.
            selection.builder.setSingleChoiceItems(names, selection.position, new GeoPickListener(selection));
            selection.builder.setOnDismissListener(new GeoDismissListener(selection));
            selection.builder.show();
        }
    }

    public void hideLoading() {
        loadingOverlay.setVisibility(View.GONE);
    }

    @Override
    public void onAmount(double orderAmount) {
        // orderAmount is the balance credit left after the cart; the order total is what it used
        balanceCreditText.setText(AmountFormatter.formatCurrency(orderAmount));
        // For example, with a balance credit limit of 5000 and an orderAmount of 3200, the balance
        // shows 3200 and the total shows 1800. selectedOrder must be non-null here.
        totalAmountText.setText(AmountFormatter.formatCurrency(selectedOrder.balanceCreditLimit - orderAmount));
    }

    /**
     * Runs the step armed before the confirmation, checking exitPending first, then pendingAction
     * 1 (distributor), 2 (territory) or 3 (submit). Any other value, such as -1 after onReset,
     * does nothing.
     */
    @Override
    public void onConfirm() {

        if (exitPending) {
            // Empties the cart before the back press, then disarms the exit.
            lineItemsAdapter.clearItems();

            getActivity().onBackPressed();
            exitPending = false;
            return;
        }

        if (pendingAction != 1) {

            if (pendingAction == 2) {
                // Fields and cart are cleared before selectTerritory, so its cart check sees an
                // empty list and opens the territory dialog instead of asking again.
                clearFields();
                lineItemsAdapter.clearItems();
                selectTerritory();
                refresh();

            } else if (pendingAction == 3) {
                // Plays the sound, shows the overlay and hides both menu items while the order
                // request runs, so the order cannot be submitted twice from the menu.
                soundPlayer.start();

                showLoading();
                saveMenuItem.setVisible(false);
                cancelMenuItem.setVisible(false);
                toaster.show(R.string.please_wait_your_sales_order_getting_created);
                long resourceId = UpCoreSystem.getEmployee().getResourceId();
                String customerCode = selectedDistributor.getCustomerCode();

                // The batch carries the employee id, the role as status and a new list holding the
                // cart's current items.
                OrderBatch order = new OrderBatch();
                order.employeeId = resourceId;
                order.status = userRole;
                order.items = new ArrayList<>(lineItemsAdapter.items);
                // The amount is subtotal minus total; for example, a subtotal of 1000 and a total
                // of 250 give 750.
                order.amount = lineItemsAdapter.subtotal - lineItemsAdapter.total;
                Note modifiedOrder = this.selectedOrder;
                // The save path only arms action 3 when selectedOrder is set. The header's text is
                // overwritten with the distributor's customer code before it is attached.
                if (modifiedOrder != null) {
                    modifiedOrder.text = customerCode;
                    order.header = modifiedOrder;
                }
                // the answer goes to cartPresenter, which reports it and then opens the list
                String url = "https://mobility.example/ServiceIntegrationPlatform" + File.separator + "create-sales-order";
                distributorLoadTask = new EditJsonTask(cartPresenter, url, order, true);
                distributorLoadTask.execute();
            }

        } else {
            // Cart and fields are cleared before selectDistributor, so it opens the search dialog
            // rather than asking again; exitPending is reset afterwards.
            lineItemsAdapter.clearItems();
            clearFields();

            selectDistributor();

            refresh();
            exitPending = false;
        }


    }

    /**
     * Disables product selection; clearSelection and setSubtitle enable it again.
     */
    @Override
    public void validate() {
        selectProductButton.setEnabled(false);
    }

    public void showLoading() {
        loadingOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Picking products requires a chosen distributor; without one, only a toast is shown.
     */
    public class ProductButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            if (selectedDistributor != null) {
                productDialog.show();
            } else {
                toaster.show(R.string.please_select_distributor);
            }
        }
    }

    /**
     * Remembers the product for the SKU dialog title, shows the overlay and fetches the product's
     * SKU list from a path ending in its code. The result goes to orderPresenter, and the overlay
     * stays until a callback such as setCaption or setSubtitle hides it.
     */
    @Override
    public void addProduct(NsfProduct validProduct) {
        selectedProduct = validProduct;

        toaster.show(R.string.msg_fetching_data);

        String productCode = selectedProduct.getCode();
        String url = "https://mobility.example/ServiceIntegrationPlatform" + File.separator + "products" + File.separator + productCode;
        showLoading();
        productFetchTask = new JsonArrayFetchTask(this.orderPresenter, url);
        productFetchTask.execute();
    }

    /**
     * True when the cart holds at least one item.
     */
    @Override
    public boolean isChecked() {
        return !lineItemsAdapter.items.isEmpty();
    }

    /**
     * Disarms both pending flags, so a later onConfirm does nothing until a new action is armed.
     */
    @Override
    public void onReset() {
        pendingAction = -1;
        exitPending = false;
    }

    /**
     * Parses the SKU list, a JSON array, into GeoPoint items and shows a multi-choice dialog whose
     * first row is "Select all".
     */
    @Override
    public void setCaption(String encodedProducts) {
        Type listType = new TypeToken<List<GeoPoint>>() {
        }.getType();
        hideLoading();
        List<GeoPoint> allProducts = gson.fromJson(encodedProducts, listType);
        skuDialog.products = allProducts;

        String dialogTitle = getString(R.string.select_sku).concat(" - ").concat(selectedProduct.getName());
        ProductSelector selector = skuDialog;
        selector.builder = new AlertDialog.Builder(selector.context);
        // Adds one extra row for "Select all". With 3 SKUs, count is 4: labels[0] is "Select all"
        // and labels[1] to labels[3] come from products 0 to 2.
        int count = selector.products.size() + 1;
        String[] labels = new String[count];
        // Copies the current selection before clearing it, so Cancel can restore it through
        // ReplaceSelectionListener.
        ArrayList<GeoPoint> previousSelection = new ArrayList<>(selector.selectedProducts);
        selector.selectedProducts.clear();
        labels[0] = "Select all";
        for (int i = 1; i < count; i++) {
            labels[i] = selector.products.get(i - 1).label;
        }
        // Every row starts unchecked, and the same array is given to MultiChoiceListener.
        boolean[] checked = new boolean[selector.products.size() + 1];
        selector.builder.setCancelable(true);
        selector.builder.setTitle(dialogTitle);
        selector.builder.setMultiChoiceItems(labels, checked, new MultiChoiceListener(selector, checked));
        // The positive button gets no listener here; once the dialog is shown, it is handed to
        // SubmitOnShowListener together with the selector.
        selector.builder.setPositiveButton("Select", null);
        selector.builder.setNegativeButton("Cancel", new ReplaceSelectionListener(selector, previousSelection));
        AlertDialog dialog = selector.builder.create();
        dialog.setOnShowListener(new SubmitOnShowListener(selector, dialog));
        dialog.setOnDismissListener(new RefreshOnDismissListener(selector));
        dialog.show();
    }

    @Override
    public void clearSelection() {
        // Re-enables product selection after validate disabled it.
        selectProductButton.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers for the options menu so that onCreateOptionsMenu and onPrepareOptionsMenu are
        // called.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_som, menu);
        // Keeps the save and cancel items so that onPrepareOptionsMenu and onConfirm can change
        // their visibility.
        saveMenuItem = menu.findItem(R.id.action_save);
        cancelMenuItem = menu.findItem(R.id.action_cancel);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Creates Gson, the presenters and the dialog helpers (each given this fragment), binds
        // the views, sets up the cart list and shows the territory field only for the "RM" role.
        View rootView = inflater.inflate(R.layout.fragment_create_sales_order_management, container, false);

        gson = new Gson();
        toaster = ToastHelper.getInstance();
        searchPresenter = new ProductSearchPresenter(this);
        orderPresenter = new OrderPresenter(this);
        cartPresenter = new CartPresenter(this);
        exitPending = false;
        distributorDialog = new DistributorController(null, this, getActivity(), androidx.loader.app.LoaderManager.getInstance(getActivity()));
        territoryDialog = new TerritorySelectionState(getActivity(), this);
        productDialog = new ProductPicker(getActivity(), this);
        messenger = new AlertDialogHelper(getActivity());
        skuDialog = new ProductSelector(getActivity(), this);
        confirmDialog = new ConfirmationDialog(getActivity(), this);
        cartHelper = new MessageDialogHelper(getActivity(), this);
        distributorInput = rootView.findViewById(R.id.distributor_spinner);
        territoryInput = rootView.findViewById(R.id.territory_spinner);
        distributorCodeText = rootView.findViewById(R.id.txt_distributor_code);
        cityText = rootView.findViewById(R.id.txt_city);
        shipToText = rootView.findViewById(R.id.txt_ship_to_party);
        billToText = rootView.findViewById(R.id.txt_bill_to_party);
        availableCreditText = rootView.findViewById(R.id.txt_available_credit_limit);
        balanceCreditText = rootView.findViewById(R.id.txt_balance_credit_limit);
        selectProductButton = rootView.findViewById(R.id.btn_select_product);
        productsList = rootView.findViewById(R.id.list_products);
        noProductsText = rootView.findViewById(R.id.txt_no_products);
        totalAmountText = rootView.findViewById(R.id.txt_total_amount);
        loadingOverlay = rootView.findViewById(R.id.fadder_layout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        productsList.setLayoutManager(linearLayoutManager);

        productsList.addItemDecoration(new ListDividerDecoration(getContext(), R.drawable.list_divider));

        // The adapter is created before refresh because refresh reads its items; it also receives
        // this fragment for callbacks.
        lineItemsAdapter = new OrderItemAdapter(getActivity(), this);
        productsList.setAdapter(lineItemsAdapter);
        refresh();

        if (userRole.equals("RM")) {
            territoryInput.setVisibility(View.VISIBLE);
        }

        distributorInput.setOnClickListener(new DistributorClickListener());
        territoryInput.setOnClickListener(new TerritoryClickListener());
        selectProductButton.setOnClickListener(new ProductButtonClickListener());
        selectProductButton.setOnTouchListener(new PressScaleListener());
        return rootView;
    }

    @Override
    public void refresh() {
        // an empty cart shows the options panel and the drawer; a filled one shows the cart
        boolean empty = lineItemsAdapter.items.isEmpty();
        productsList.setVisibility(empty ? View.GONE : View.VISIBLE);
        noProductsText.setVisibility(empty ? View.VISIBLE : View.GONE);
        productsContainer.setVisibility(empty ? View.VISIBLE : View.GONE);
        swipeRefresh.setDrawerIndicatorEnabled(empty);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {

        // Cancels each task that may still run, including the three owned by the adapter. The test
        // cancels unless a task is both cancelled and finished, and cancel(true) allows a running
        // background step to be interrupted.
        if (productLoadTask != null && (!productLoadTask.isCancelled() || productLoadTask.getStatus() != AsyncTask.Status.FINISHED)) {

            productLoadTask.cancel(true);
        }

        if (productFetchTask != null && (!productFetchTask.isCancelled() || productFetchTask.getStatus() != AsyncTask.Status.FINISHED)) {

            productFetchTask.cancel(true);
        }

        if (lineItemsAdapter.productFetchTask != null && (!lineItemsAdapter.productFetchTask.isCancelled() || lineItemsAdapter.productFetchTask.getStatus() != AsyncTask.Status.FINISHED)) {

            lineItemsAdapter.productFetchTask.cancel(true);
        }

        if (lineItemsAdapter.stockFetchTask != null && (!lineItemsAdapter.stockFetchTask.isCancelled() || lineItemsAdapter.stockFetchTask.getStatus() != AsyncTask.Status.FINISHED)) {

            lineItemsAdapter.stockFetchTask.cancel(true);
        }

        if (distributorLoadTask != null && (!distributorLoadTask.isCancelled() || distributorLoadTask.getStatus() != AsyncTask.Status.FINISHED)) {

            distributorLoadTask.cancel(true);
        }

        if (lineItemsAdapter.packetSizeTask != null && (!lineItemsAdapter.packetSizeTask.isCancelled() || lineItemsAdapter.packetSizeTask.getStatus() != AsyncTask.Status.FINISHED)) {

            lineItemsAdapter.packetSizeTask.cancel(true);
        }

        // Releases the player, and nulling it stops a second release on a later call.
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Save checks run in this order: no order header gives 2, any item still active gives 1,
        // otherwise a total of zero or more gives 0 and a negative total gives -1. For example, a
        // header with no active items and a total of -50 shows the negative-balance alert.
        switch (item.getItemId()) {
            case R.id.action_save:
                int options;
                Note order = selectedOrder;
                if (order != null) {
                    boolean pendingItems = false;
                    for (int i = 0; i < lineItemsAdapter.items.size(); i++) {
                        if (lineItemsAdapter.items.get(i).active) {
                            pendingItems = true;
                            break;
                        }
                    }

                    if (pendingItems) {
                        options = 1;
                    } else if (lineItemsAdapter.total >= 0) {
                        options = 0;
                    } else {
                        options = -1;
                    }

                } else {
                    options = 2;
                }

                switch (options) {
                    case 0: // save
                        // Only this case arms order creation; onConfirm submits once the user
                        // confirms.
                        confirmDialog.showConfirmation("Are you sure you want to create this sales order?");
                        pendingAction = 3;
                        break;

                    case 1: // items not saved yet
                        toaster.show(getString(R.string.alert_please_save_all_items));
                        break;

                    case 2: // no distributor information
                        messenger.showAlert(getString(R.string.alert_distributor_information_not_available));
                        break;

                    default: // negative balance
                        messenger.showAlert(getString(R.string.alert_message_balance_credit_cannot_be_less_than_zero));
                        break;
                }

                break;
            case R.id.action_cancel:

                // The cancel item reuses the exit path: onConfirm clears the cart and goes back.
                exitPending = true;
                confirmDialog.showConfirmation("Are you sure want to cancel this sales order?");
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Save and cancel show only when the cart has items; if the adapter does not exist yet,
        // both are shown.
        if (lineItemsAdapter != null && lineItemsAdapter.items.isEmpty()) {
            saveMenuItem.setVisible(false);
            cancelMenuItem.setVisible(false);

        } else {
            saveMenuItem.setVisible(true);
            cancelMenuItem.setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Prepares the submit sound, then opens the first selection dialog right away: territory
        // for "RM" and distributor for every other role.
        soundPlayer = MediaPlayer.create(getActivity(), R.raw.create_so);
        if (userRole.equals("RM")) {
            selectTerritory();
        } else {
            selectDistributor();
        }

    }

    /**
     * A tap on the territory field opens the territory flow, including the confirmation step when
     * the cart has items.
     */
    public class TerritoryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            selectTerritory();
        }
    }
}
