/*
 * Shows one sales order read-only. onResume requests its details from the sales-order-details
 * endpoint for orderId through a JsonObjectFetchTask that is handed a DetailsPresenter built on
 * this fragment, and showMessage parses the JSON text it receives into an OrderBatch. showMessage
 * drops cancelled lines, decides from the order status and the user type set through setTitle
 * whether the edit menu item is visible, then fills the item list and the header. The edit action
 * passes the loaded order to BaseSomActivity, and onDestroy cancels the latest details request.
 */
package app.salesorder.create;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dao.DistributorDao;
import app.geo.report.ListDividerDecoration;
import app.sales.adapter.InvoiceItemAdapter;
import app.sales.dialog.MessageDialogHelper;
import app.listeners.Closeable;
import app.listeners.MessageCallback;
import app.listeners.StatusCallback;
import app.model3.OrderBatch;
import app.model3.VisitRecord;
import app.core.feature.base.salesorder.presenter.DetailsPresenter;
import app.network.tasks.JsonObjectFetchTask;
import app.ui.util.AmountFormatter;

import com.google.gson.Gson;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.som.BaseSomActivity;

import java.io.File;
import java.sql.SQLException;
import java.util.Iterator;

public class ViewSalesOrderFragment extends Fragment implements StatusCallback, MessageCallback, Closeable {

    public static final String TAG = ViewSalesOrderFragment.class.getSimpleName();

    public OrderBatch order;

    public TextView territoryText;
    public TextView distributorNameText;
    public TextView distributorCodeText;
    public TextView cityText;
    public TextView billToPartyText;
    public TextView shipToPartyText;
    public TextView uniOrderIdText;
    public TextView sapOrderIdText;
    public TextView totalAmountText;

    /**
     * Must be set before onResume, which builds the details URL from it.
     */
    public long orderId;

    /**
     * Set through setTitle; it must be non-null before showMessage runs, because showMessage calls
     * equals on it.
     */
    public String userType;
    public MenuItem editMenuItem;

    public RecyclerView productList;
    public InvoiceItemAdapter productAdapter;

    public DistributorDao distributorRepository;
    public DetailsPresenter loader;
    /**
     * Replaced on every onResume, so only the latest request is kept for onDestroy to cancel.
     */
    public JsonObjectFetchTask detailsTask;

    public Gson gson;

    public MessageDialogHelper navigator;

    public LinearLayout headerLayout;

    public ProgressBar progressBar;

    @Override
    public void showMessage(String message) {

        // Each response replaces the previous order, so the edit action always passes the most
        // recently parsed one.
        order = gson.fromJson(message, OrderBatch.class);

        // cancelled lines are not shown
        for (Iterator<VisitRecord> iterator = order.items.iterator(); iterator.hasNext();) {
            // Removing through the iterator lets lines be dropped during the loop without a
            // ConcurrentModificationException.
            if ("CANCELLED".equals(iterator.next().label)) {
                iterator.remove();
            }
        }

        // Only PENDING and ADDED_IN_SAP show the edit item; a status not listed here leaves its
        // visibility as it was.
        switch (order.code) {
            case "PENDING":
                editMenuItem.setVisible(true);
                break;
            case "ADDED_IN_SAP":
                editMenuItem.setVisible(true);
                break;
            case "IN_TRANSIT":
                editMenuItem.setVisible(false);
                break;
            case "BILLED":
                editMenuItem.setVisible(false);
                break;
            case "PARTIALLY_BILLED":
                editMenuItem.setVisible(false);
                break;
            case "CANCELLED":
                editMenuItem.setVisible(false);
                break;
        }

        // Checked after the status switch, so an order with no lines left, for example because all
        // were cancelled, cannot be edited whatever its status.
        if (order.items.isEmpty()) {editMenuItem.setVisible(false);}

        // A "TM" user may edit only orders a TM placed (status holds the placing role). Other user
        // types skip this check.
        if (userType.equals("TM") && !order.status.equals(userType)) {
            editMenuItem.setVisible(false);
        }

        // The progress bar is hidden and the header and list are shown here, once the response has
        // been parsed.
        progressBar.setVisibility(View.GONE);

        productAdapter.items = order.items;
        productAdapter.notifyDataSetChanged();
        headerLayout.setVisibility(View.VISIBLE);
        productList.setVisibility(View.VISIBLE);

        // The header comes from the local distributor found by the order's header code, the same
        // lookup the edit screen uses.
        UpDistributor distributor = distributorRepository.findByCustomerCode(order.header.text);

        territoryText.setText(distributor.getGeography().getGeographyName());
        distributorCodeText.setText(distributor.getCustomerCode());
        distributorNameText.setText(distributor.getFullName());
        cityText.setText(distributor.getAddress().getCity().getName());

        billToPartyText.setText(order.header.billToParty);

        shipToPartyText.setText(order.header.shipToParty);

        uniOrderIdText.setText(String.valueOf(order.batchId));

        totalAmountText.setText(AmountFormatter.formatCurrency(order.amount));

    }

    @Override
    public void setTitle(String title) {
        // Stores the value as the user type rather than showing it; showMessage compares it with
        // order.status.
        userType = title;
    }

    @Override
    public void showHint(String hint) {
        // Shows the hint in a message dialog titled "Alert".
        navigator.showMessage(hint, "Alert");
    }

    @Override
    public void close() {
        // Goes back instead of finishing the activity.
        getActivity().onBackPressed();
    }

    @Override
    public boolean isActive() {
        // Nothing on this screen is edited, so both checks always pass.
        return true;
    }

    @Override
    public boolean isChecked() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the edit item is never created and showMessage has no menu item to toggle.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_view_sales_order, menu);
        editMenuItem = menu.findItem(R.id.action_edit);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_individual_sales_order, container, false);

        territoryText = (TextView) view.findViewById(R.id.txt_territory);
        distributorNameText = (TextView) view.findViewById(R.id.txt_distributor_name);
        distributorCodeText = (TextView) view.findViewById(R.id.txt_distributor_code);
        billToPartyText = (TextView) view.findViewById(R.id.txt_bill_to_party);
        uniOrderIdText = (TextView) view.findViewById(R.id.txt_uni_order_id);
        cityText = (TextView) view.findViewById(R.id.txt_city);
        shipToPartyText = (TextView) view.findViewById(R.id.txt_ship_to_party);
        sapOrderIdText = (TextView) view.findViewById(R.id.txt_sap_order_id);
        totalAmountText = (TextView) view.findViewById(R.id.txt_total_amount);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        headerLayout = (LinearLayout) view.findViewById(R.id.ll_header);
        productList = (RecyclerView) view.findViewById(R.id.list_products);

        loader = new DetailsPresenter(this);

        gson = new Gson();

        distributorRepository = new DistributorDao(UpDatabase.getInsatnce());

        navigator = new MessageDialogHelper(getActivity(), this);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        productList.setLayoutManager(manager);

        productList.addItemDecoration(new ListDividerDecoration(getContext(), R.drawable.list_divider));

        // Starts with no items; showMessage supplies them and notifies the adapter.
        productAdapter = new InvoiceItemAdapter(getActivity());

        productList.setAdapter(productAdapter);

        return view;
    }

    @Override
    public void onDestroy() {

        if (detailsTask != null) {
            // cancel(true) is called unless the task is both cancelled and finished.
            if (!detailsTask.isCancelled() || detailsTask.getStatus() != AsyncTask.Status.FINISHED) {
                detailsTask.cancel(true);
            }
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == editMenuItem.getItemId()) {
            Intent intent = new Intent(getActivity(), BaseSomActivity.class);
            intent.putExtra("launchActivity", 18);
            // The extra carries the parsed order with its cancelled lines already removed.
            intent.putExtra("sales order", order);
            getActivity().startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {

        // Runs on each resume, so the details are fetched again, for example after coming back
        // from the activity the edit action started.
        StringBuilder url = new StringBuilder("https://orders.example/ServiceIntegrationPlatform");

        url.append(File.separator)
                .append("sales-order-details")
                .append(File.separator)
                .append(orderId);

        detailsTask = new JsonObjectFetchTask(loader, url.toString());
        detailsTask.execute();

        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
