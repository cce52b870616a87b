/*
 * Shows sales orders in a list grouped under date headers. Each row shows the distributor's name,
 * a status text and colour based on the order's code, and the batch id, with buttons to view or
 * cancel the order. Header rows are read from orderDates and row kinds from viewTypes, both by
 * position, next to the orders list. Cancelling is a chain run through each row's holder: the
 * cancel button opens a confirmation, onConfirm fetches cancellation reasons, showInfo parses them
 * into a ReasonPicker, deliver sends the picked reason in a cancel request, and mark writes the
 * returned status into the order and redraws the list. Viewing starts BaseSomActivity with the
 * order's batch id.
 */
package app.sales.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import app.sales.callbacks.CancelOrderCallback;
import app.sales.callbacks.FetchReasonsCallback;
import app.sales.contract.SalesOrderCallbacks;
import app.sales.dialog.AlertDialogHelper;
import app.sales.dialog.ConfirmationDialog;
import app.sales.dialog.ReasonPicker;
import app.listeners.ActionCallback;
import app.listeners.DataReceiver;
import app.listeners.Marker;
import app.listeners.TextCallback;
import app.ui.util.PressScaleListener;
import app.network.tasks.EditJsonTask;
import app.network.tasks.JsonArrayFetchTask;
import app.model3.OrderBatch;
import app.model3.Signature;
import app.common.ToastHelper;
import app.dao.DistributorDao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.som.BaseSomActivity;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class SalesOrderListAdapter extends BaseAdapter implements SalesOrderCallbacks {

    public List<OrderBatch> orders;
    public SimpleDateFormat dateFormat;

    public Context context;
    public String userType;

    public LayoutInflater inflater;
    /**
     * Holds epoch-millisecond timestamps, one per header. getDateCount and getHeaderView index it
     * directly, so there must be an entry for every header position.
     */
    public List<Long> orderDates;
    /**
     * getViewType reads this list directly by position, so a position past its end throws
     * IndexOutOfBoundsException.
     */
    public List<Integer> viewTypes;

    public Gson gson;
    public JsonArrayFetchTask reasonsTask;
    public EditJsonTask cancelTask;
    public DistributorDao distributorRepository;

    public SalesOrderListAdapter(Context context, String userType) {
        this.context = context;
        this.userType = userType;

        inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        orders = new ArrayList<>();
        orderDates = new ArrayList<>();
        viewTypes = new ArrayList<>();

        gson = new Gson();
        distributorRepository = new DistributorDao(UpDatabase.getInsatnce());
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The batch id serves as the row id, so row ids are only unique when batch ids are.
        return orders.get(position).batchId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SalesOrderViewHolder holder;
        // A new holder is inflated and tagged only when no view is offered for reuse; otherwise
        // the holder is taken from the tag. Because of this, a holder's dialogs and callbacks last
        // across every order the row shows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_view_sales_order, parent,
                    false);
            holder = new SalesOrderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SalesOrderViewHolder) convertView.getTag();
        }

        // The bound order is replaced on every bind, and the click listeners and network callbacks
        // read this field later, when they fire.
        holder.order = orders.get(position);
        Objects.requireNonNull(holder.order.header);
        // Looked up by the order's customer code; cleared when unknown, so a recycled row never
        // shows the previous order's distributor.
        UpDistributor distributor = distributorRepository.findByCustomerCode(holder.order.header.text);
        holder.distributorName.setText(distributor != null ? distributor.getFullName() : null);

        String statusText = "";
        // A code that no case matches keeps the empty text and colour -1, which is opaque white as
        // an ARGB int, and leaves the cancel button hidden.
        int statusColor = -1;
        boolean showCancelButton = false;
        Resources res = context.getResources();
        // Switching on a null code throws NullPointerException, so every order needs a code.
        switch (holder.order.code) {
            // Only PENDING and ADDED_IN_SAP allow cancelling; every other state only sets the text
            // and colour.
            case "PENDING":
                statusText = res.getString(R.string.pending);
                statusColor = res.getColor(R.color.yellow_ffb300);
                showCancelButton = true;
                break;

            case "ADDED_IN_SAP":
                statusText = res.getString(R.string.added_in_sap);
                statusColor = res.getColor(R.color.yellow_ffb300);
                showCancelButton = true;
                break;

            case "IN_TRANSIT":
                statusText = res.getString(R.string.in_transit);
                statusColor = res.getColor(R.color.yellow_ffb300);
                break;

            case "BILLED":
                statusText = res.getString(R.string.billed);
                statusColor = res.getColor(R.color.green_43a047);
                break;

            case "PARTIALLY_BILLED":
                statusText = res.getString(R.string.partially_billed);
                statusColor = res.getColor(R.color.yellow_ffb300);
                break;

            case "CANCELLED":
                statusText = res.getString(R.string.cancelled);
                statusColor = res.getColor(R.color.red_e53935);
                break;
        }

        holder.orderStatus.setText(statusText);
        holder.orderStatus.setTextColor(statusColor);

        // A "TM" user sees the cancel button on a PENDING order only when order.status equals
        // "TM", while any other user type sees it on every PENDING or ADDED_IN_SAP order. userType
        // must not be null, and order.status must not be null when userType is "TM".
        if (showCancelButton &&
                (!userType.equals("TM") || holder.order.status.equals(userType))) {
            holder.cancelButton.setVisibility(View.VISIBLE);
        } else {
            // The button is set explicitly in both branches, because a recycled row would
            // otherwise keep the visibility left by the previous order.
            holder.cancelButton.setVisibility(View.GONE);
        }

        holder.uniOrderId.setText(Long.toString(holder.order.batchId));

        return convertView;
    }

    @Override
    public int getViewType(int position) {
        return viewTypes.get(position);
    }

    @Override
    public int getDateCount() {
        return orderDates.size();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        OrderHeaderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_sales_order_header,
                    parent, false);
            holder = new OrderHeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderHeaderViewHolder) convertView.getTag();
        }

        // The timestamp is formatted as day/month/year in the device's default time zone.
        long timestamp = orderDates.get(position);
        Date date = new Date(timestamp);
        String formattedDate = dateFormat.format(date);

        holder.dateText.setText(formattedDate);
        return convertView;
    }

    /**
     * Each inflated row owns its own dialogs and callbacks, and the holder is their callback
     * target. They act on whichever order the holder is bound to when they fire, not on the order
     * that was bound when they were created; a cancel reply updates the order the request was sent for.
     */
    public class SalesOrderViewHolder implements Marker, ActionCallback, TextCallback,
            DataReceiver {

        public TextView distributorName;
        public TextView orderStatus;
        public TextView uniOrderId;
        public TextView sapOrderId;

        public Button cancelButton;
        public Button viewButton;

        public OrderBatch order;

        public ConfirmationDialog loadingDialog;
        public AlertDialogHelper alertDialog;
        public ReasonPicker cancelReasonDialog;

        public FetchReasonsCallback reasonsCallback;
        public CancelOrderCallback cancelCallback;

        /**
         * This is null until the first deliver call, so mark depends on deliver having run before
         * any reply arrives.
         */
        private OrderBatch pendingCancelOrder;

        public SalesOrderViewHolder(View view) {
            // Both network callbacks and all three dialogs are created once per inflated row, each
            // with this holder as its target.
            reasonsCallback = new FetchReasonsCallback(this);
            cancelCallback = new CancelOrderCallback(this);

            // The context must be an Activity, because both dialogs cast it; any other Context
            // throws ClassCastException as soon as a row is inflated.
            loadingDialog = new ConfirmationDialog((Activity) context, this);
            alertDialog = new AlertDialogHelper((Activity) context);
            cancelReasonDialog = new ReasonPicker(context, this);

            distributorName = (TextView)
                    view.findViewById(R.id.txt_distributor_name);
            orderStatus = (TextView)
                    view.findViewById(R.id.txt_order_status);
            uniOrderId = (TextView)
                    view.findViewById(R.id.txt_uni_order_id);
            sapOrderId = (TextView)
                    view.findViewById(R.id.txt_sap_order_id);

            cancelButton = (Button)
                    view.findViewById(R.id.btn_cancel_sales_order);
            viewButton = (Button)
                    view.findViewById(R.id.btn_view_sales_order);
            cancelButton.setOnClickListener(new CancelOrderClickListener(this));
            viewButton.setOnClickListener(new ViewOrderClickListener(this));

            cancelButton.setOnTouchListener(new PressScaleListener());
            viewButton.setOnTouchListener(new PressScaleListener());
        }

        @Override
        public void onConfirm() {
            // Each confirmation starts a new JsonArrayFetchTask and stores it in the adapter-wide
            // reasonsTask field, which replaces whatever task any other row stored there.
            ToastHelper.getInstance().show(R.string.msg_fetching_data);
            // File.separator is "/" on Android, so it joins the base address and the path with a
            // slash.
            String url = "https://mobility.orders.example/ServiceIntegrationPlatform"
                    + File.separator + "cancellation-reasons";
            reasonsTask = new JsonArrayFetchTask(reasonsCallback, url);
            reasonsTask.execute();
        }

        @Override
        public void onReset() {
            // Do nothing.
        }

        @Override
        public void deliver(Signature signature) {
            // The batch id of the currently bound order and the picked reason go into the cancel
            // request.
            pendingCancelOrder = order;
            // The request is a new OrderBatch that also carries the logged-in employee's resource
            // id; it is not the bound order itself.
            OrderBatch request = new OrderBatch();
            request.employeeId = UpCoreSystem.getEmployee().getResourceId();
            request.batchId = order.batchId;
            request.reason = signature;
            String url = "https://mobility.orders.example/ServiceIntegrationPlatform"
                    + File.separator + "cancel-sales-order";
            cancelTask = new EditJsonTask(cancelCallback, url, request, true);
            cancelTask.execute();
        }

        @Override
        public void showInfo(String message) {
            // The TypeToken keeps the generic type List<Signature>, so Gson builds Signature
            // objects instead of generic maps.
            Type type = new TypeToken<List<Signature>>(){}.getType();
            List<Signature> reasons = gson.fromJson(message, type);
            cancelReasonDialog.showReasons(reasons);
        }

        @Override
        public void showError(String message) {
            alertDialog.showAlert(message);
        }

        /**
         * The cancelled order comes back with its new status, which the row then shows.
         */
        @Override
        public void mark(String result) {
            // Only the code field is taken from the reply. notifyDataSetChanged then rebinds the
            // rows, so a code of CANCELLED, for example, shows red text and hides the cancel
            // button.
            pendingCancelOrder.code = gson.fromJson(result, OrderBatch.class).code;
            notifyDataSetChanged();
            ToastHelper.getInstance().show(R.string.sales_order_cancelled);
        }
    }

    public class OrderHeaderViewHolder {

        public TextView dateText;

        public OrderHeaderViewHolder(View view) {
            dateText = (TextView) view.findViewById(R.id.txt_header_date);
        }
    }

    public class CancelOrderClickListener implements View.OnClickListener {

        public SalesOrderViewHolder holder;

        public CancelOrderClickListener(SalesOrderViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // The question text comes from resources, and a confirmed answer returns to this
            // holder's onConfirm.
            holder.loadingDialog.
                    showConfirmation
                            (context.getResources().getString(R.string.are_you_sure_you_want_to_cancel_sales_order));
        }
    }

    public class ViewOrderClickListener implements View.OnClickListener {

        public SalesOrderViewHolder holder;

        public ViewOrderClickListener(SalesOrderViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, BaseSomActivity.class);
            intent.putExtra("launchActivity", 17);
            // The batch id is read at click time from the order the row is bound to now.
            intent.putExtra("sales order id", holder.order.batchId);
            context.startActivity(intent);
        }
    }
}
