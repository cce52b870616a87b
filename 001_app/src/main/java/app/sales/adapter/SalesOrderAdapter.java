/*
 * Shows editable sales-order lines in a RecyclerView and reports a running total to an
 * AmountListener. Each row holder edits its VisitRecord in place. Edit mode toggles active, and a
 * new quantity is accepted only after a stock lookup allows it. Cancelling a line goes through a
 * confirmation, a reason fetch and a reason picker before the line is marked CANCELLED. Both kinds
 * of accepted change record the line's position in removedIndexes, recompute total and push it to
 * the listener. A stock list arriving through onInfo is applied to each line's header when rows
 * are bound.
 */
package app.sales.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dao.ProductDao;
import app.callback.MessageListener;
import app.sales.callbacks.FetchReasonsCallback;
import app.sales.callbacks.StockFetchCallback;
import app.sales.dialog.AlertDialogHelper;
import app.sales.dialog.ConfirmationDialog;
import app.sales.dialog.ReasonPicker;
import app.sales.dialog.StockViewDialog;
import app.listeners.ActionCallback;
import app.listeners.AmountListener;
import app.listeners.DataReceiver;
import app.listeners.ResultCallback;
import app.listeners.TextCallback;
import app.listeners.VisibilityCallback;
import app.model3.GeoPoint;
import app.model3.Signature;
import app.model3.VisitRecord;
import app.network.tasks.EditArrayTask;
import app.network.tasks.JsonArrayFetchTask;
import app.network.tasks.JsonObjectFetchTask;
import app.ui.util.AmountFormatter;
import app.ui.util.PressScaleListener;
import app.report2.ViewUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.db.UpDatabase;

import app.common.ToastHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SalesOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MessageListener {

    /**
     * Positions in items of lines whose quantity was saved or that were cancelled; each position
     * is added once, and any entry makes hasPendingEdits true.
     */
    public List<Integer> removedIndexes;
    public LayoutInflater inflater;
    public Context context;
    public List<VisitRecord> items;
    /**
     * total is derived by recalculateTotal from baseTotal; this class never assigns baseTotal, so
     * it stays 0 unless set from outside.
     */
    public double total;
    public double baseTotal;
    public List<Double> prices;
    public List<Long> ids;
    public AmountListener listener;
    public ProductDao db;
    public Gson gson;
    public List<GeoPoint> reasons;
    public JsonArrayFetchTask cancellationTask;
    public String area;
    public EditArrayTask loadTask;
    public JsonObjectFetchTask stockTask;

    @Override
    public void onError(String cause) {

    }

    /**
     * Replaces reasons with the parsed list and rebinds every row, so onBindViewHolder can copy
     * each matching entry's longitude onto that row's header.
     */
    @Override
    public void onInfo(String data) {
        Type type = new TypeToken<List<GeoPoint>>() {
        }.getType();
        reasons = gson.fromJson(data, type);
        notifyDataSetChanged();
    }

    @Override
    public void onWarning(String message) {
    }


    /**
     * Subtracts from baseTotal the value of every line that has an amount and is not CANCELLED,
     * each line being worth amount × primaryRef.size × primaryRef.owner.latitude. Example:
     * baseTotal 500 with one line of amount 2, size 10 and latitude 5 gives 500 − 100 = 400. A
     * line with an amount must have a non-null label, since equals is called on it.
     */
    public void recalculateTotal() {
        double amount = 0.0;
        for (int i = 0; i < items.size(); i++) {
            VisitRecord record = items.get(i);
            if (record.amount != null && !record.label.equals("CANCELLED")) {
                amount += record.amount * record.primaryRef.size * record.primaryRef.owner.latitude;
            }

        }
        total = baseTotal - amount;
    }


    /**
     * True when any line was saved or cancelled, or when any line is still in edit mode (active),
     * even if its draft is unchanged.
     */
    public boolean hasPendingEdits() {
        boolean edited = !removedIndexes.isEmpty();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).active) {
                edited = true;
                break;
            }
        }
        return edited;
    }

    /**
     * One row's view and controller. pendingType records which confirmation is open (exit or
     * cancel), and pendingAction records which stock request is in flight (save or info); each
     * goes back to -1 once handled. The holder is itself the receiver for its dialogs, the reason
     * picker and both fetch callbacks.
     */
    public class SalesOrderViewHolder extends RecyclerView.ViewHolder implements VisibilityCallback, ResultCallback, ActionCallback, TextCallback, DataReceiver {


        public TextView packetsView;
        public TextView productNameView;
        public TextView skuView;
        public TextView amountView;
        public Button stockButton;
        public EditText quantityEdit;
        public ImageView editButton;
        public ImageView removeButton;
        public ImageView doneButton;
        public ImageView cancelButton;
        public VisitRecord item;
        public GeoPoint response;
        public int pendingAction;
        public int pendingType;
        public FetchReasonsCallback reasonCallback;
        public TextView quantityView;
        public StockFetchCallback viewCallback;
        public TextView statusView;
        public LinearLayout viewIcons;
        public LinearLayout editIcons;
        public ConfirmationDialog confirmDialog;
        public AlertDialogHelper messageHandler;
        public StockViewDialog reasonDialog;
        public ReasonPicker reasonPicker;

        public SalesOrderViewHolder(View itemView) {
            super(itemView);
            packetsView = itemView.findViewById(R.id.view_no_of_packets);
            productNameView = itemView.findViewById(R.id.txt_product_name);
            skuView = itemView.findViewById(R.id.txt_sku);
            quantityView = itemView.findViewById(R.id.txt_quantity);
            amountView = itemView.findViewById(R.id.txt_amount);
            stockButton = itemView.findViewById(R.id.txt_stock_availability);
            statusView = itemView.findViewById(R.id.txt_order_status);

            editButton = itemView.findViewById(R.id.img_edit);
            removeButton = itemView.findViewById(R.id.img_remove);
            doneButton = itemView.findViewById(R.id.img_done);
            cancelButton = itemView.findViewById(R.id.img_cancel);
            quantityEdit = itemView.findViewById(R.id.edt_quantity);
            viewIcons = itemView.findViewById(R.id.ll_view_icons);
            editIcons = itemView.findViewById(R.id.ll_edit_icons);

            stockButton.setOnClickListener(new StockListener());
            stockButton.setOnTouchListener(new PressScaleListener());
            editButton.setOnClickListener(new EditListener());
            removeButton.setOnClickListener(new CancelListener());
            doneButton.setOnClickListener(new SaveQuantityListener());
            cancelButton.setOnClickListener(new ExitEditListener());
            quantityEdit.addTextChangedListener(new QuantityWatcher());
            // Posted to run after the current UI work, placing the cursor at the end of whatever
            // text the field holds by then.
            quantityEdit.post(new SelectAllRunnable(this));
            // These helpers use the adapter's context; the casts require that context to be an
            // Activity.
            reasonDialog = new StockViewDialog(context, null, this);
            messageHandler = new AlertDialogHelper((Activity) context);
            confirmDialog = new ConfirmationDialog((Activity) context, this);
            reasonPicker = new ReasonPicker(context, this);
            pendingAction = -1;
            pendingType = -1;
            viewCallback = new StockFetchCallback(this);
            reasonCallback = new FetchReasonsCallback(this);

        }

        @Override
        public void onReset() {
            pendingType = -1;
        }

        /**
         * Exit leaves edit mode and discards the draft. Cancel starts the reason fetch, with
         * reasonCallback receiving the result. pendingType is cleared either way, and a
         * confirmation with nothing pending does nothing else.
         */
        @Override
        public void onConfirm() {
            if (pendingType == ACTION_EXIT) {
                exitEditMode();
            } else if (pendingType == ACTION_CANCEL) {
                ToastHelper.getInstance().show(R.string.msg_fetching_data);
                String url = "https://api.example/ServiceIntegrationPlatform" + File.separator + "cancellation-reasons";
                cancellationTask = new JsonArrayFetchTask(reasonCallback, url);
                cancellationTask.execute();
            }
            pendingType = -1;
        }

        /**
         * Receives the chosen cancellation reason. The line leaves edit mode, stores the reason in
         * location and becomes CANCELLED, which drops it from the total on recalculation. The
         * line's position is added to removedIndexes at most once.
         */
        @Override
        public void deliver(Signature data) {
            ViewUtils.hideKeyboard((Activity) context);

            item.active = false;
            item.location = data;
            item.label = "CANCELLED";

            int index = items.indexOf(item);

            if (!removedIndexes.contains(index))
                removedIndexes.add(index);
            recalculateTotal();
            showTotal();
            refresh();
            notifyItemChanged(index);
        }

        /**
         * Redraws the row from item and always resets the draft: total is overwritten with amount
         * and secondaryRef with primaryRef, so any unsaved edit is lost whenever refresh runs,
         * including on rebinding. The stock button gets its default background only while
         * secondaryRef is still null, which is before the first refresh.
         */
        public void refresh() {
            if (item.secondaryRef == null)
                setStockButtonDefault();

            item.total = item.amount;
            item.secondaryRef = item.primaryRef;
            Objects.requireNonNull(item.secondaryRef);
            packetsView.setText(item.secondaryRef.label);
            Objects.requireNonNull(item.header);
            // the product name stays empty when the lookup fails
            String name;
            try {
                name = db.findByCode(item.header.productCode).getName();
            } catch (SQLException ex) {
                ex.getMessage();
                name = null;
            }
            item.remark = name;
            productNameView.setText(item.remark);
            Objects.requireNonNull(item.header);
            skuView.setText(item.header.label);
            quantityView.setText(AmountFormatter.formatAmount(item.amount));
            quantityEdit.setText(AmountFormatter.formatAmount(item.total));
            updateAmount();
            statusView.setText(item.label);
            // a cancelled line offers nothing more; a line being edited shows its quantity field
            boolean cancelled = "CANCELLED".equals(item.label);
            viewIcons.setVisibility(!cancelled && !item.active ? View.VISIBLE : View.GONE);
            editIcons.setVisibility(item.active ? View.VISIBLE : View.GONE);
            quantityEdit.setVisibility(item.active ? View.VISIBLE : View.GONE);
            quantityView.setVisibility(item.active ? View.GONE : View.VISIBLE);
        }

        /**
         * Disables the stock button and requests stock for this line's header code within the
         * adapter's area. onSuccess and onFailure both re-enable the button through onShow and act
         * according to pendingAction.
         */
        public void checkStock() {
            stockButton.setEnabled(false);
            StringBuilder url = new StringBuilder()
                    .append("https://api.example/ServiceIntegrationPlatform").append(File.separator)
                    .append("stockAvailability").append(File.separator).append(area).append(File.separator);
            Objects.requireNonNull(item.header);
            stockTask = new JsonObjectFetchTask(viewCallback, url.append(item.header.code).toString());
            stockTask.execute();
        }

        /**
         * Discards the draft by copying amount back to total and primaryRef back to secondaryRef,
         * then redraws the row and reports the recomputed total.
         */
        public void exitEditMode() {
            item.total = item.amount;
            item.secondaryRef = item.primaryRef;
            ViewUtils.hideKeyboard((Activity) context);
            item.active = false;
            refresh();
            recalculateTotal();
            showTotal();
        }

        /**
         * Shows the draft value, total × secondaryRef.size × header.latitude, or 0 when the draft
         * is null. Example: total 3, size 10 and latitude 2 show 60.
         */
        public void updateAmount() {
            if (item.total != null) {
                amountView.setText(AmountFormatter.formatAmount(item.total * item.secondaryRef.size * item.header.latitude));
            } else {
                amountView.setText(AmountFormatter.formatAmount(0.0));
            }

        }


        public class QuantityWatcher implements TextWatcher {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            /**
             * Any parsed value below 1 is raised to 1, so 0.5 becomes 1. Text that is not a
             * number, including empty text, sets the draft to null. The amount is redrawn in every
             * case. This also runs when refresh sets the field's text.
             */
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    item.total = Double.parseDouble(s.toString());
                    if (item.total < 1.0) {
                        item.total = 1.0;
                    }
                } catch (NumberFormatException e) {
                    item.total = null;
                } finally {
                    updateAmount();
                }
            }
        }

        public class ExitEditListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // Leaves at once when the draft equals the saved amount; otherwise asks first. A
                // null draft never equals the amount, so it always asks, and amount itself must be
                // non-null here.
                VisitRecord record = item;
                if (record.amount.equals(record.total)) {
                    exitEditMode();
                } else {
                    pendingType = ACTION_EXIT;
                    confirmDialog.showConfirmation("Are you sure you want to exit the edit mode ?");
                }

            }
        }

        public class SaveQuantityListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // Accepts drafts above 0 and at most 50: 50 passes, 51 shows the limit message,
                // and null asks for a quantity. On a valid value the line leaves edit mode and
                // adopts the draft secondaryRef at once, but amount changes only in
                // handleReasonResponse.
                Double quantity = item.total;
                boolean isQuantityValid = (quantity != null && quantity > 0 && item.total <= 50);
                if (isQuantityValid) {
                    item.active = false;
                    item.primaryRef = item.secondaryRef;
                    // the quantity is kept once the stock answer allows it
                    pendingAction = ACTION_SAVE;
                    checkStock();
                } else if (quantity != null && quantity > 50) {
                    ToastHelper.getInstance().show(R.string.quantity_can_not_be_more_than_50);
                } else {
                    ToastHelper.getInstance().show(R.string.please_enter_quantity);
                }
            }
        }

        /**
         * Cancelling needs confirmation first. onConfirm then fetches the reasons.
         */
        public class CancelListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                pendingType = ACTION_CANCEL;
                confirmDialog.showConfirmation("Are you sure you want to cancel selected item ?");
            }
        }

        public class EditListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                item.active = true;
                refresh();
                quantityEdit.requestFocus();
            }
        }

        public class StockListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                pendingAction = ACTION_STOCK_INFO;
                checkStock();
            }
        }

        public void setStockButtonDefault() {
            stockButton.setBackground(context.getResources().getDrawable(R.drawable.btn_black));
        }


        /**
         * Values for pendingType (exit, cancel) and pendingAction (save, stock info); -1 means
         * nothing is pending.
         */
        private static final int ACTION_EXIT = 1;
        private static final int ACTION_CANCEL = 2;
        private static final int ACTION_SAVE = 3;
        private static final int ACTION_STOCK_INFO = 4;


        @Override
        public void showError(String msg) {
            messageHandler.showAlert(msg);
        }

        /**
         * Parses the stock answer, re-enables the button and routes the answer by pendingAction. A
         * save checks the answer against the draft. A stock-info request shows it in the dialog
         * with the line's product name. With nothing pending, the answer is parsed and then
         * ignored.
         */
        @Override
        public void onSuccess(String data) {
            response = gson.fromJson(data, GeoPoint.class);
            onShow();
            if (pendingAction == ACTION_SAVE) {
                handleReasonResponse();
            } else if (pendingAction == ACTION_STOCK_INFO) {
                reasonDialog.product = response;
                reasonDialog.productName = item.remark;
                reasonDialog.show();
            }
            pendingAction = -1;
        }


        /**
         * Refuses the save when draft × size exceeds the available stock held in
         * response.longitude, putting the line back into edit mode. Example: 4 units of size 6
         * need 24, so 20 available is refused. Otherwise amount takes the draft, the position is
         * recorded, the total is recomputed and the row rebinds.
         */
        public void handleReasonResponse() {
            Double available = response.longitude;
            if (item.total * item.secondaryRef.size > available) {
                messageHandler.showAlert(context.getString(R.string.quantity_more_than_stock));
                item.active = true;
                return;
            }
            item.amount = item.total;
            int index = items.indexOf(item);
            // a changed quantity counts as a change to submit, like a cancelled line
            if (!removedIndexes.contains(index))
                removedIndexes.add(index);
            recalculateTotal();
            showTotal();
            notifyItemChanged(index);
        }


        @Override
        public void onHide() {
            stockButton.setEnabled(false);
        }

        @Override
        public void onShow() {
            stockButton.setEnabled(true);
        }

        /**
         * Only a stock-info request shows the error. A failed save check shows nothing and leaves
         * amount unchanged. The button background is reset in both cases.
         */
        @Override
        public void onFailure(String message) {
            onShow();
            if (pendingAction == ACTION_STOCK_INFO) {
                messageHandler.showAlert(message);
            }
            pendingAction = -1;
            setStockButtonDefault();
        }

        /**
         * Parses the cancellation reasons as a list of Signature and hands the list to the picker.
         */
        @Override
        public void showInfo(String data) {
            Type type = new TypeToken<List<Signature>>() {
            }.getType();
            List<Signature> reasons = gson.fromJson(data, type);
            reasonPicker.showReasons(reasons);
        }
    }

    public void showTotal() {
        listener.onAmount(total);
    }

    /**
     * Every list starts empty, so no rows appear until items is filled from outside; the context
     * must be an Activity for the row dialogs to work.
     */
    public SalesOrderAdapter(Context context, AmountListener listener) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        removedIndexes = new ArrayList<>();
        items = new ArrayList<>();
        prices = new ArrayList<>();
        ids = new ArrayList<>();
        reasons = new ArrayList<>();
        db = new ProductDao(UpDatabase.getInsatnce());
        this.listener = listener;
        gson = new Gson();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The header is set from the line's primaryRef owner before anything else, because refresh and
     * checkStock read it. When a stock list has arrived, the matching entry is found with equals,
     * and its longitude is copied onto the header. A header with no equal entry keeps its own
     * value.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SalesOrderViewHolder viewHolder = (SalesOrderViewHolder) holder;
        viewHolder.item = items.get(position);
        viewHolder.item.header = items.get(position).primaryRef.owner;
        Objects.requireNonNull(items.get(position).primaryRef.owner);

        if (reasons.size() <= 0) {
            viewHolder.refresh();
            return;
        }
        // reasons holds the stock answer, one entry per SKU asked for
        int index = reasons.indexOf(viewHolder.item.header);
        if (index >= 0) {
            viewHolder.item.header.longitude = reasons.get(index).longitude;
        }
        viewHolder.refresh();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_edit_sales_order, parent, false);
        return new SalesOrderViewHolder(view);
    }
}
