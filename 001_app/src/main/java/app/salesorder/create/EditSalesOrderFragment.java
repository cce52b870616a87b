/*
 * Shows an existing sales order for editing: onCreateView fills the header from the local
 * distributor record and the order, hands the order's item list to a SalesOrderAdapter built with
 * this fragment as its listener, and starts a stock availability load for the item SKUs. onAmount
 * refreshes the balance and total while items change. The save and cancel menu actions check the
 * adapter's state before asking for confirmation and record their purpose in pendingAction, while
 * isActive records a back confirmation in backConfirmPending. onConfirm reads those flags to
 * either send the modified order through an EditJsonTask to the controller or discard the edits
 * and go back, and onDestroyView cancels every task still running.
 */
package app.salesorder.create;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dao.DistributorDao;
import app.geo.report.ListDividerDecoration;
import app.sales.adapter.SalesOrderAdapter;
import app.sales.dialog.AlertDialogHelper;
import app.sales.dialog.ConfirmationDialog;
import app.sales.dialog.MessageDialogHelper;
import app.listeners.ActionCallback;
import app.listeners.AmountListener;
import app.listeners.Closeable;
import app.listeners.Disposable;
import app.listeners.StatusCallback;
import app.model3.OrderBatch;
import app.core.feature.base.salesorder.presenter.OrderController;
import app.network.tasks.EditArrayTask;
import app.network.tasks.EditJsonTask;
import app.ui.util.AmountFormatter;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.db.UpDatabase;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EditSalesOrderFragment extends Fragment implements StatusCallback, ActionCallback, AmountListener, Disposable, Closeable {
    public static final String TAG = EditSalesOrderFragment.class.getSimpleName();

    /**
     * Must be assigned before the view is created; its items list is shared with the adapter, so
     * clearing the adapter's items also empties the order's list.
     */
    public OrderBatch order;

    public TextView territoryText;
    public TextView distributorNameText;
    public TextView distributorCodeText;
    public TextView cityText;
    public TextView billToPartyText;
    public TextView shipToPartyText;
    public TextView availableCreditText;
    public TextView balanceCreditText;
    public TextView uniOrderIdText;
    public TextView sapOrderIdText;
    public TextView totalAmountText;

    public LinearLayout fadderLayout;
    public MenuItem saveMenuItem;
    public MenuItem cancelMenuItem;

    public RecyclerView productList;
    public SalesOrderAdapter productAdapter;

    public DistributorDao distributorRepository;

    public OrderController controller;

    public AlertDialogHelper messageHelper;
    public MessageDialogHelper navigator;
    public ConfirmationDialog dialogHelper;

    /**
     * Submit request started by onConfirm, kept so onDestroyView can cancel it.
     */
    public EditJsonTask pendingTask;

    // -1: nothing pending, 1: submit the order, 2: discard the changes
    public int pendingAction;
    /**
     * Set when isActive holds back leaving with unsaved edits; onConfirm checks it before
     * pendingAction.
     */
    public boolean backConfirmPending;

    @Override
    public void setTitle(String title) {

    }

    @Override
    public boolean isChecked() {
        return productAdapter.hasPendingEdits();
    }

    @Override
    public void onAmount(double amount) {
        // The amount passed in is the remaining balance and the total is what the order draws from
        // baseTotal: with baseTotal 1400, onAmount(1100) shows a balance of 1100 and a total of
        // 300.
        balanceCreditText.setText(AmountFormatter.formatCurrency(amount));
        totalAmountText.setText(getString(R.string.rupees)
                .concat(" ")
                .concat(AmountFormatter.formatAmount(productAdapter.baseTotal - amount)));
    }

    @Override
    public void onReset() {
        // With both flags cleared, a later onConfirm matches no case and does nothing until a new
        // confirmation is requested.
        pendingAction = -1;
        backConfirmPending = false;
    }

    @Override
    public boolean isActive() {
        // Returns false to stop the caller while edits are unsaved, and marks the open
        // confirmation as a back confirmation so that accepting it in onConfirm clears the lists
        // and goes back.
        if (productAdapter.hasPendingEdits()) {
            dialogHelper.showConfirmation("Are you sure you want to go back without saving?");
            backConfirmPending = true;
            return false;
        }
        return true;
    }

    @Override
    public void close() {
        // Finishes the whole hosting activity, not only this fragment.
        getActivity().finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the options menu callbacks are not called and the save and cancel items are
        // never found.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_som, menu);
        // Both items are kept so onConfirm can hide them while the submit runs.
        saveMenuItem = menu.findItem(R.id.action_save);
        cancelMenuItem = menu.findItem(R.id.action_cancel);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_sales_order, container, false);

        // The order is set by the caller and is not kept across recreation; without it the screen
        // cannot be shown, so the hosting activity is finished.
        if (order == null) {
            getActivity().finish();
            return view;
        }

        territoryText = (TextView) view.findViewById(R.id.txt_territory);
        distributorNameText = (TextView) view.findViewById(R.id.txt_distributor_name);
        distributorCodeText = (TextView) view.findViewById(R.id.txt_distributor_code);
        cityText = (TextView) view.findViewById(R.id.txt_city);
        shipToPartyText = (TextView) view.findViewById(R.id.txt_ship_to_party);
        billToPartyText = (TextView) view.findViewById(R.id.txt_bill_to_party);
        availableCreditText = (TextView) view.findViewById(R.id.txt_available_credit_limit);
        balanceCreditText = (TextView) view.findViewById(R.id.txt_balance_credit_limit);

        uniOrderIdText = (TextView) view.findViewById(R.id.txt_uni_order_id);
        sapOrderIdText = (TextView) view.findViewById(R.id.txt_sap_order_id);
        totalAmountText = (TextView) view.findViewById(R.id.txt_total_amount);

        productList = (RecyclerView) view.findViewById(R.id.list_products);

        fadderLayout = (LinearLayout) view.findViewById(R.id.fadder_layout);

        distributorRepository = new DistributorDao(UpDatabase.getInsatnce());

        controller = new OrderController(this);

        backConfirmPending = false;

        pendingAction = -1;

        dialogHelper = new ConfirmationDialog(getActivity(), this);

        messageHelper = new AlertDialogHelper(getActivity());

        navigator = new MessageDialogHelper(getActivity(), this);

        // Header fields come from the local distributor found by the order's header code.
        UpDistributor distributor = distributorRepository.findByCustomerCode(order.header.text);

        territoryText.setText(distributor.getGeography().getGeographyName());
        distributorNameText.setText(distributor.getFullName());
        distributorCodeText.setText(distributor.getCustomerCode());
        cityText.setText(distributor.getAddress().getCity().getName());

        shipToPartyText.setText(order.header.shipToParty);

        billToPartyText.setText(order.header.billToParty);

        availableCreditText.setText(AmountFormatter.formatCurrency(order.header.availableCreditLimit));

        balanceCreditText.setText(AmountFormatter.formatCurrency(order.header.balanceCreditLimit));

        uniOrderIdText.setText(String.valueOf(order.batchId));

        totalAmountText.setText(getString(R.string.rupees)
                .concat(" ")
                .concat(AmountFormatter.formatAmount(order.amount)));

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        productList.setLayoutManager(manager);

        productList.addItemDecoration(new ListDividerDecoration(getContext(), R.drawable.list_divider));

        productAdapter = new SalesOrderAdapter(getActivity(), this);
        // The adapter gets the order's own list, not a copy, so row edits change the order that
        // onConfirm later submits.
        productAdapter.items = order.items;

        // Adds one price (the item's current amount) and one null id per item, keeping both lists
        // index-aligned with items.
        for (int i = 0; i < productAdapter.items.size(); i++) {
            productAdapter.prices.add(productAdapter.items.get(i).amount);
            productAdapter.ids.add(null);
        }

        productAdapter.area = order.header.text;
        // the balance the order draws on: what is left now plus what this order already holds
        productAdapter.baseTotal = order.header.balanceCreditLimit + order.amount;
        // Example: a balance of 1000 and an order amount of 400 give a baseTotal of 1400; the
        // total is computed before the stock load starts and before the adapter is attached.
        productAdapter.recalculateTotal();

        // One SKU code per item, so this list has the same length as items.
        ArrayList<String> ids = new ArrayList<String>();
        for (int i = 0; i < productAdapter.items.size(); i++) {
            ids.add(productAdapter.items.get(i).primaryRef.owner.code);
        }

        // The request goes to base/stockAvailability/<area>, with area the header code used for
        // the distributor lookup, and carries the SKU list built above.
        StringBuilder builder = new StringBuilder("https://orders.example/ServiceIntegrationPlatform");

        builder.append(File.separator)
                .append("stockAvailability")
                .append(File.separator)
                .append(productAdapter.area);

        // Stored on the adapter so onDestroyView can cancel it.
        productAdapter.loadTask = new EditArrayTask(productAdapter, builder.toString(), ids);
        productAdapter.loadTask.execute();

        productList.setAdapter(productAdapter);
        return view;
    }

    @Override
    public void onDestroyView() {

        // productAdapter is still null when onCreateView returned early for a missing order, so
        // there is no task to cancel.
        if (productAdapter == null) {
            super.onDestroyView();
            return;
        }

        // Each task below gets cancel(true) unless it is both cancelled and finished; null fields
        // are skipped.
        if (productAdapter.stockTask != null) {
            if (!productAdapter.stockTask.isCancelled() || productAdapter.stockTask.getStatus() != AsyncTask.Status.FINISHED) {
                productAdapter.stockTask.cancel(true);
            }
        }

        if (productAdapter.loadTask != null) {
            if (!productAdapter.loadTask.isCancelled() || productAdapter.loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                productAdapter.loadTask.cancel(true);
            }
        }

        if (productAdapter.cancellationTask != null) {
            if (!productAdapter.cancellationTask.isCancelled() || productAdapter.cancellationTask.getStatus() != AsyncTask.Status.FINISHED) {
                productAdapter.cancellationTask.cancel(true);
            }
        }

        if (pendingTask != null) {
            if (!pendingTask.isCancelled() || pendingTask.getStatus() != AsyncTask.Status.FINISHED) {
                pendingTask.cancel(true);
            }
        }

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.action_save:

                // Save is refused while any item still has its active flag set.
                boolean pendingEdit = false;
                for (int i = 0; i < productAdapter.items.size(); i++) {
                    if (productAdapter.items.get(i).active) {
                        pendingEdit = true;
                        break;
                    }
                }

                // The checks run in order: an item still active, then an empty removedIndexes
                // (treated as no change made), then a negative remaining total; only when all pass
                // is pendingAction set to 1 and the confirmation shown.
                if (pendingEdit) {
                    messageHelper.showAlert(getString(R.string.please_make_changes_and_save_changes));
                }

                else if (productAdapter.removedIndexes.isEmpty()) {
                    messageHelper.showAlert(getString(R.string.no_changes_made));
                }

                else if (!(productAdapter.total >= 0.0)) {
                    messageHelper.showAlert(getString(R.string.alert_message_balance_credit_cannot_be_less_than_zero));
                }

                else {
                    pendingAction = 1;
                    dialogHelper.showConfirmation("Are you sure you want to submit the modified order?");
                }

                break;
            case R.id.action_cancel:

                // With unsaved edits, discarding waits for confirmation under pendingAction 2;
                // otherwise the adapter's lists are cleared and back runs at once.
                if (productAdapter.hasPendingEdits()) {
                    pendingAction = 2;
                    dialogHelper.showConfirmation("Are you sure you want to go back without saving?");
                }

                else {
                    // Clearing items also empties order.items, because both names refer to the
                    // same list.
                    productAdapter.removedIndexes.clear();
                    productAdapter.items.clear();
                    getActivity().onBackPressed();
                }

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfirm() {

        // A back confirmation from isActive takes priority over pendingAction; pendingAction is
        // reset at the end in every branch.
        if (backConfirmPending) {
            backConfirmPending = false;
            productAdapter.removedIndexes.clear();
            productAdapter.items.clear();
            getActivity().onBackPressed();
        }

        else {
            switch (pendingAction) {
                case 1:
                    // fadderLayout is shown and both menu items hidden so the order cannot be
                    // submitted or discarded a second time while the request runs.
                    fadderLayout.setVisibility(View.VISIBLE);
                    saveMenuItem.setVisible(false);
                    cancelMenuItem.setVisible(false);

                    order.employeeId = UpCoreSystem.getEmployee().getResourceId();
                    // The amount sent is what the edited order now uses: a baseTotal of 1400 and a
                    // remaining total of 1100 make the order amount 300.
                    order.amount = productAdapter.baseTotal - productAdapter.total;

                    // the answer goes to controller, which reports it and then closes the screen
                    String url = "https://orders.example/ServiceIntegrationPlatform" + File.separator + "update-sales-order";
                    pendingTask = new EditJsonTask(controller, url, order, true);
                    pendingTask.execute();
                    break;
                case 2:
                    productAdapter.removedIndexes.clear();
                    productAdapter.items.clear();
                    getActivity().onBackPressed();
                    break;
            }
        }

        // Reset even when no case matched, so a stale action cannot run on a later confirmation.
        pendingAction = -1;
    }
}
