/*
 * Shows the lines of a sales order in a RecyclerView, where each line switches between a read-only
 * row and an edit form for product, SKU, packet size and packet count. The adapter owns the items
 * list and a running total. Each OrderItemViewHolder edits its bound VisitRecord in place and
 * pushes totals back through the AmountListener given to the constructor. Product, stock and
 * packet-size requests start from holder methods and report to callback objects that were built
 * with the holder as their target. editAction and pendingAction record which request or
 * confirmation is outstanding, so replies and dialog answers are handled according to what started
 * them.
 */
package app.sales.adapter;

import android.app.Activity;
import android.app.AlertDialog;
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
import app.sales.dialog.AlertDialogHelper;
import app.sales.dialog.ConfirmationDialog;
import app.sales.dialog.OrderRefreshOnDismissListener;
import app.sales.dialog.ProductDialogState;
import app.sales.dialog.ProductPickListener;
import app.sales.dialog.ProductPicker;
import app.sales.dialog.ProductSelector;
import app.sales.dialog.StockViewDialog;
import app.salesorder.create.CreateSalesOrderFragment;
import app.listeners.ActionCallback;
import app.listeners.AmountListener;
import app.listeners.Bindable;
import app.listeners.CaptionCallback;
import app.listeners.ProductCallback;
import app.listeners.Refreshable;
import app.listeners.Renderable;
import app.listeners.Resettable;
import app.listeners.ResultCallback;
import app.listeners.VisibilityCallback;
import app.salesorder.presenter.OrderPresenter;
import app.sales.callbacks.PacketFetchCallback;
import app.sales.callbacks.StockFetchCallback;
import app.model3.GeoPoint;
import app.model3.ItemRef;
import app.model3.VisitRecord;
import app.network.tasks.JsonArrayFetchTask;
import app.network.tasks.JsonObjectFetchTask;
import app.ui.util.AmountFormatter;
import app.ui.util.PressScaleListener;
import app.report2.ViewUtils;

import app.common.ToastHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.db.UpDatabase;

import java.io.File;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OrderItemAdapter extends RecyclerView.Adapter {

    /**
     * Customer code placed into the stock and packet-size request paths.
     */
    public String customerCode;
    public Context context;
    public LayoutInflater inflater;
    /**
     * totalListener, actionCallback and orderCallback all hold the one object passed to the
     * constructor, seen through different types.
     */
    public Refreshable totalListener;
    public AmountListener actionCallback;
    public JsonArrayFetchTask productFetchTask;
    public ProductDao productRepository;
    /**
     * Set by recalculateTotal to subtotal minus the sum of the confirmed line values.
     */
    public double total;
    public double subtotal;
    /**
     * One VisitRecord per order line, in display order; holders edit these objects in place.
     */
    public List<VisitRecord> items;
    /**
     * Packet-size refs of the lines; entries are dropped in removeItem and all are cleared in
     * clearItems.
     */
    public List<ItemRef> selectedSkus;
    public Gson gson;
    public CreateSalesOrderFragment orderCallback;
    public JsonObjectFetchTask stockFetchTask;
    public JsonObjectFetchTask packetSizeTask;

    /**
     * The callback must be a CreateSalesOrderFragment that also implements Refreshable, or the
     * casts throw ClassCastException. The product table comes from the shared database instance.
     */
    public OrderItemAdapter(Context context, AmountListener actionCallback) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<>();
        selectedSkus = new ArrayList<>();
        gson = new Gson();
        orderCallback = (CreateSalesOrderFragment) actionCallback;
        productRepository = new ProductDao(UpDatabase.getInsatnce());
        this.actionCallback = actionCallback;
        this.totalListener = (Refreshable) actionCallback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder orderItem, int position) {
        OrderItemViewHolder holder = (OrderItemViewHolder) orderItem;
        VisitRecord item = items.get(position);
        holder.item = item;
        // A confirmed, inactive line starts its editable count from the confirmed count, so
        // editing begins from what was saved.
        if (item.amount != null && !item.active) {
            item.total = item.amount;
        }
        holder.skus = new ArrayList<>();
        holder.sizeDialog = new StockViewDialog(context, item.header, holder);
        holder.editProductName.setOnClickListener(holder.new ProductSelectClickListener());
        holder.editSku.setOnClickListener(holder.new SkuSearchClickListener());
        holder.doneImage.setOnClickListener(holder.new DoneClickListener());
        holder.cancelImage.setOnClickListener(holder.new ConfirmClickListener());
        holder.editImage.setOnClickListener(holder.new EditClickListener());
        holder.removeImage.setOnClickListener(holder.new CancelClickListener());
        holder.stockButton.setOnClickListener(holder.new StockClickListener());
        holder.stockButton.setOnTouchListener(new PressScaleListener());
        holder.editStockButton.setOnClickListener(holder.new StockClickListener());
        holder.editStockButton.setOnTouchListener(new PressScaleListener());
        holder.editQuantity.setOnClickListener(holder.new PacketSizeClickListener());
        holder.editPackets.addTextChangedListener(holder.new QuantityWatcher());
        holder.editPackets.post(new EditCursorRunnable(holder));
        // A freshly bound row has no stock request outstanding, so a late answer falls to the
        // default branch of onSuccess or onFailure.
        holder.editAction = -1;
        if (item.header != null && item.header.longitude != null) {
            // once the stock is known, a quantity above it shows the stock buttons in red
            holder.applyButtonStyle(item.total != null && item.total * item.secondaryRef.size > item.header.longitude);
        } else {
            holder.applyButtonStyle();
        }
        // The active flag picks the mode, so a row left in edit mode comes back in edit mode after
        // recycling.
        if (!holder.item.active) {
            holder.showViewMode();
        } else {
            holder.showEditMode();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, which holds both the view-mode and the edit-mode groups.
        View cartView = inflater.inflate(R.layout.list_item_sales_order_product, parent, false);
        return new OrderItemViewHolder(cartView, context);
    }

    /**
     * Sums amount × primaryRef.size × header.latitude over the confirmed lines, skipping lines
     * with no amount or no latitude, and subtracts that sum from subtotal. Example: a subtotal of
     * 500 and one line of 2 packets, size 10, latitude 3 give 500 − 60 = 440. The result is only
     * stored; call updateTotal to publish it.
     */
    public void recalculateTotal() {
        double itemTotal = 0;
        for (int index = 0; index < items.size(); index++) {
            VisitRecord item = items.get(index);
            if (item.amount != null && item.header.latitude != null) {
                itemTotal += item.amount * item.primaryRef.size * item.header.latitude;
            }
        }
        total = subtotal - itemTotal;
    }

    /**
     * Empties both lists and redraws; total keeps its last value until recalculateTotal runs.
     */
    public void clearItems() {
        items.clear();
        selectedSkus.clear();
        notifyDataSetChanged();
    }

    public void updateTotal() {
        // Hands the stored total to the listener without recomputing it.
        actionCallback.onAmount(total);
    }

    public static String getLogTag() {
        return "c";
    }

    /**
     * Holds one row's views and edits its VisitRecord in place. amount and primaryRef hold the
     * confirmed count and packet size, while total and secondaryRef hold the values being edited,
     * and the active flag marks edit mode. The holder is also the callback target for its pickers,
     * dialogs and fetch callbacks.
     */
    public class OrderItemViewHolder extends RecyclerView.ViewHolder implements Bindable, ProductCallback,
            ActionCallback, CaptionCallback,
            VisibilityCallback, ResultCallback, Renderable, Resettable {

        /**
         * Line value from updateRate, shown in both rate fields.
         */
        public double rate;
        public LinearLayout viewModeLayout;
        public TextView productNameText;
        public TextView skuText;
        public TextView quantityText;
        public TextView rateText;
        public Button stockButton;
        public TextView packetsText;
        public ImageView editImage;
        public ImageView removeImage;
        public LinearLayout editModeLayout;
        public TextView editProductName;
        public TextView editSku;
        public EditText editQuantity;
        public TextView editRate;
        public EditText editPackets;
        public Button editStockButton;
        public ImageView doneImage;
        public ImageView cancelImage;
        public VisitRecord item;
        /**
         * Which confirmation is open: 1 confirms or reverts the line, 2 removes it, -1 means none.
         * onConfirm acts on it and then resets it.
         */
        public int pendingAction;
        public ProductPicker barcodeScanner;
        /**
         * Why the last stock request was sent: 3 checks stock after Done, 4 opens the stock
         * dialog, -1 means none.
         */
        public int editAction;
        /**
         * SKUs parsed from the last product response in setCaption.
         */
        public List<GeoPoint> skus;
        public OrderPresenter orderPresenter;
        public StockViewDialog sizeDialog;
        public StockFetchCallback stockFetchCallback;
        public PacketFetchCallback packetFetchCallback;
        public ProductSelector skuPicker;
        public ConfirmationDialog confirmDialog;
        public ProductDialogState productDialogState;
        public AlertDialogHelper messageHelper;
        /**
         * Exposes the enclosing adapter to code that holds only the holder.
         */
        public final OrderItemAdapter adapter = OrderItemAdapter.this;

        /**
         * The adapter's context is cast to Activity for the dialogs, so the adapter must be built
         * with an Activity. Each helper is created with this holder as its callback.
         */
        public OrderItemViewHolder(View itemView, Context context) {
            super(itemView);
            barcodeScanner = new ProductPicker(context, this);
            orderPresenter = new OrderPresenter(this);
            stockFetchCallback = new StockFetchCallback(this);
            packetFetchCallback = new PacketFetchCallback(this);
            skuPicker = new ProductSelector(context, this);
            confirmDialog = new ConfirmationDialog((Activity) OrderItemAdapter.this.context, this);
            productDialogState = new ProductDialogState(context, this);
            messageHelper = new AlertDialogHelper((Activity) OrderItemAdapter.this.context);
            pendingAction = -1;
            viewModeLayout = (LinearLayout) itemView.findViewById(R.id.ll_view_mode);
            productNameText = (TextView) itemView.findViewById(R.id.txt_product_name);
            skuText = (TextView) itemView.findViewById(R.id.txt_sku);
            quantityText = (TextView) itemView.findViewById(R.id.txt_quantity);
            rateText = (TextView) itemView.findViewById(R.id.txt_view_mode_rate);
            stockButton = (Button) itemView.findViewById(R.id.btn_view_mode_stock_availability);
            packetsText = (TextView) itemView.findViewById(R.id.view_no_of_packets);
            editImage = (ImageView) itemView.findViewById(R.id.img_edit);
            removeImage = (ImageView) itemView.findViewById(R.id.img_remove);
            editModeLayout = (LinearLayout) itemView.findViewById(R.id.ll_edit_mode);
            editProductName = (TextView) itemView.findViewById(R.id.edt_product_name);
            editSku = (TextView) itemView.findViewById(R.id.edt_sku);
            editQuantity = (EditText) itemView.findViewById(R.id.edt_quantity);
            editRate = (TextView) itemView.findViewById(R.id.txt_edit_mode_rate);
            editPackets = (EditText) itemView.findViewById(R.id.edt_no_of_packets);
            editStockButton = (Button) itemView.findViewById(R.id.btn_edt_mode_stock_availability);
            doneImage = (ImageView) itemView.findViewById(R.id.img_done);
            cancelImage = (ImageView) itemView.findViewById(R.id.img_cancel);
        }

        /**
         * Resets both stock buttons to the normal black background.
         */
        public void applyButtonStyle() {
            stockButton.setBackground(OrderItemAdapter.this.context.getResources().getDrawable(R.drawable.btn_black));
            editStockButton.setBackground(OrderItemAdapter.this.context.getResources().getDrawable(R.drawable.btn_black));
        }

        /**
         * Colours both stock buttons together: red when the quantity is over stock, black
         * otherwise.
         */
        public void applyButtonStyle(boolean overStock) {
            int style = overStock ? R.drawable.btn_red : R.drawable.btn_black;
            stockButton.setBackground(OrderItemAdapter.this.context.getResources().getDrawable(style));
            editStockButton.setBackground(OrderItemAdapter.this.context.getResources().getDrawable(style));
        }

        /**
         * Leaves edit mode without keeping the edits. A line with a confirmed count and packet
         * size has its edit values reset to those and returns to view mode. A line that was never
         * confirmed is removed, and an empty list triggers a refresh. Example: a line confirmed at
         * 4 packets, edited to 7 and then cancelled, shows 4 again.
         */
        public void confirmItem() {
            if (item.amount != null && item.primaryRef != null) {
                item.total = item.amount;
                item.secondaryRef = item.primaryRef;
                item.active = false;
                showViewMode();
            } else {
                removeItem();
                if (items.isEmpty()) {
                    totalListener.refresh();
                }
            }
            // Runs on both paths, so the keyboard also closes when the row was removed.
            ViewUtils.hideKeyboard((Activity) context);
        }

        public void fetchProduct(String barcode) {
            // The request path ends with the given code. The JSON array result goes to
            // orderPresenter, which was built for this holder.
            String productUrl = new StringBuilder("https://mobility.example/ServiceIntegrationPlatform")
                    .append(File.separator).append("products")
                    .append(File.separator).append(barcode).toString();
            orderCallback.showLoading();
            productFetchTask = new JsonArrayFetchTask(orderPresenter, productUrl);
            productFetchTask.execute();
        }

        /**
         * Both stock buttons stay disabled until onSuccess or onFailure calls onShow. The path is
         * stockAvailability, then customerCode, then the SKU code. editAction must be set
         * beforehand so the answer is handled correctly.
         */
        public void fetchStock() {
            stockButton.setEnabled(false);
            editStockButton.setEnabled(false);
            StringBuilder stockUrlBuilder = new StringBuilder()
                    .append("https://mobility.example/ServiceIntegrationPlatform").append(File.separator)
                    .append("stockAvailability").append(File.separator).append(customerCode).append(File.separator);
            if (item.header == null) {
                throw new NullPointerException();
            }
            String stockUrl = stockUrlBuilder.append(item.header.code).toString();
            stockFetchTask = new JsonObjectFetchTask(stockFetchCallback, stockUrl);
            stockFetchTask.execute();
        }

        /**
         * Disables the packet-size field and requests sizes for the SKU. Unlike the stock path,
         * the SKU code comes before customerCode here.
         */
        public void fetchPacketSize() {
            editQuantity.setEnabled(false);
            orderCallback.showLoading();
            orderCallback.showLoading();
            StringBuilder packetUrlBuilder = new StringBuilder()
                    .append("https://mobility.example/ServiceIntegrationPlatform").append(File.separator)
                    .append("packet-size").append(File.separator);
            if (item.header == null) {
                throw new NullPointerException();
            }
            String packetUrl = packetUrlBuilder.append(item.header.code).append(File.separator).append(customerCode).toString();
            packetSizeTask = new JsonObjectFetchTask(packetFetchCallback, packetUrl);
            orderCallback.showLoading();
            packetSizeTask.execute();
        }

        /**
         * Disables the product and SKU fields while a pick or fetch runs; unlockFields undoes
         * both.
         */
        public void lockFields() {
            editSku.setEnabled(false);
            orderCallback.showLoading();
            editProductName.setEnabled(false);
            orderCallback.showLoading();
        }

        @Override
        public void setCaption(String subject) {
            Type productListType = new TypeToken<List<GeoPoint>>() {
            }.getType();
            skus = gson.fromJson(subject, productListType);
            skuPicker.products = skus;
            String sizeTitle = context.getString(R.string.select_sku);
            sizeTitle = sizeTitle.concat(" - ").concat(item.remark);
            ProductSelector picker = skuPicker;
            GeoPoint currentProduct = item.header;
            ((OrderItemViewHolder) picker.presenter).lockFields();
            picker.builder = new AlertDialog.Builder(picker.context);
            int size = picker.products.size();
            String[] skuNames = new String[size];
            for (int index = 0; index < size; index++) {
                // A null entry in the JSON array throws here, before any dialog appears.
                if (picker.products.get(index) == null) {
                    throw new NullPointerException();
                }
                skuNames[index] = picker.products.get(index).label;
            }
            picker.builder.setCancelable(true);
            picker.builder.setTitle(sizeTitle);
            // Preselects the line's current SKU, found by equals. A new product, or an SKU missing
            // from the list, selects the first entry. Example: for the list [A, B, C] with a
            // header equal to B, index 1 is checked.
            int checkedIndex = picker.products.contains(currentProduct) ? picker.products.indexOf(currentProduct) : 0;
            picker.builder.setSingleChoiceItems(skuNames, checkedIndex, new ProductPickListener(picker));
            picker.builder.setOnDismissListener(new OrderRefreshOnDismissListener(picker));
            picker.builder.show();
        }

        @Override
        public void onSuccess(String subject) {
            GeoPoint selectedGeoPoint = gson.fromJson(subject, GeoPoint.class);
            onShow();
            switch (editAction) {
                case 3:
                    // The stock is kept on the header, and onBindViewHolder later colours the
                    // buttons from it.
                    item.header.longitude = selectedGeoPoint.longitude;
                    // a quantity above the stock goes back to edit mode, out of the total
                    if (item.total * item.secondaryRef.size > item.header.longitude) {
                        applyButtonStyle(true);
                        messageHelper.showAlert(context.getString(R.string.quantity_more_than_stock));
                        // Clearing amount takes the line out of recalculateTotal. Example: 5
                        // packets of size 12 make 60 against a stock of 50, so the line reopens
                        // for editing and the total drops by its value.
                        item.amount = null;
                        item.active = true;
                        recalculateTotal();
                        updateTotal();
                        showEditMode();
                    } else {
                        applyButtonStyle(false);
                    }
                    break;
                case 4:
                    // The stock dialog shows the fetched SKU together with the line's product
                    // name.
                    sizeDialog.product = selectedGeoPoint;
                    sizeDialog.productName = item.remark;
                    sizeDialog.show();
                    break;
                default:
                    break;
            }
            editAction = -1;
        }

        @Override
        public void onFailure(String message) {
            onShow();
            switch (editAction) {
                case 4:
                    messageHelper.showAlert(message);
                    break;
                default:
                    break;
            }
            editAction = -1;
            applyButtonStyle();
        }

        @Override
        public void addProduct(NsfProduct product) {
            item.remark = product.getName();
            ToastHelper.getInstance().show(R.string.msg_fetching_data);
            item.total = null;
            editQuantity.setText(context.getString(R.string.packets));
            fetchProduct(product.getCode());
            editSku.setText(context.getString(R.string.select_sku));
        }

        @Override
        public void setSubtitle(String msg) {
            messageHelper.showAlert(msg);
            try {
                if (item.header == null) {
                    throw new NullPointerException();
                }
                NsfProduct product = productRepository.findByCode(item.header.productCode);
                item.remark = product.getName();
            } catch (SQLException exception) {
                getLogTag();
                exception.getMessage();
            }
            orderCallback.hideLoading();
            unlockFields();
        }

        @Override
        public void clearSelection() {
            editProductName.setEnabled(true);
            orderCallback.hideLoading();
        }

        @Override
        public void onReset() {
            pendingAction = -1;
        }

        /**
         * Removes this holder's item from items using an equals lookup, so the item must still be
         * in the list. It also drops the item's packet-size ref from selectedSkus and clears the
         * line's values. The total is not recomputed here; onConfirm does that after calling it.
         */
        public void removeItem() {
            int position = OrderItemAdapter.this.items.indexOf(item);
            item.amount = null;
            if (null != item.secondaryRef) {
                selectedSkus.remove(item.secondaryRef);
            }
            OrderItemAdapter.this.items.remove(position);
            item.total = null;
            rate = 0;
            // Only the one removed row is animated, and later rows shift up without a full redraw.
            OrderItemAdapter.this.notifyItemRangeRemoved(position, 1);
        }

        /**
         * Fills the read-only row from the item. item.total is unboxed in the count check, so it
         * must be set; a count of zero or less shows blank.
         */
        public void showViewMode() {
            viewModeLayout.setVisibility(View.VISIBLE);
            editModeLayout.setVisibility(View.GONE);
            productNameText.setText(item.remark);
            if (item.header == null) {
                throw new NullPointerException();
            }
            skuText.setText(item.header.label);
            if (item.total > 0) {
                packetsText.setText(AmountFormatter.formatAmount(item.total));
            } else {
                packetsText.setText("");
            }
            if (item.secondaryRef != null) {
                quantityText.setText(item.secondaryRef.label);
            } else {
                quantityText.setText(context.getString(R.string.packets));
            }
            if (item.secondaryRef != null) {
                // updateRate computes rate and also writes the hidden edit-mode rate field;
                // rateText then copies the value.
                updateRate();
                rateText.setText(AmountFormatter.formatAmount(rate));
            } else {
                rate = 0.0;
                rateText.setText(AmountFormatter.formatAmount(rate));
            }
        }

        /**
         * Shows the edit form filled from the item's edit values, using the packet-size label when
         * one is chosen and the placeholder otherwise.
         */
        public void showEditMode() {
            editModeLayout.setVisibility(View.VISIBLE);
            viewModeLayout.setVisibility(View.GONE);
            editProductName.setText(item.remark);
            if (item.header == null) {
                throw new NullPointerException();
            }
            editSku.setText(item.header.label);
            if (item.secondaryRef != null) {
                editQuantity.setText(item.secondaryRef.label);
            } else {
                editQuantity.setText(context.getString(R.string.packets));
            }
            // Setting editPackets fires QuantityWatcher, so item.total is parsed again from the
            // formatted text, and empty text leaves it null.
            if (item.total != null) {
                editPackets.setText(AmountFormatter.formatAmount(item.total));
            } else {
                editPackets.setText("");
            }
            if (item.secondaryRef != null) {
                updateRate();
            } else {
                rate = 0.0;
                editRate.setText(AmountFormatter.formatAmount(rate));
            }
            // Posted so the cursor moves only after the text set above has been applied.
            editPackets.post(new ModeCursorRunnable(this));
        }

        /**
         * Reverses lockFields, enabling both fields and ending loading.
         */
        public void unlockFields() {
            editSku.setEnabled(true);
            orderCallback.hideLoading();
            editProductName.setEnabled(true);
            orderCallback.hideLoading();
        }

        @Override
        public void onConfirm() {
            switch (pendingAction) {
                case 1:
                    confirmItem();
                    break;
                case 2:
                    removeItem();
                    recalculateTotal();
                    updateTotal();
                    if (items.isEmpty()) {
                        totalListener.refresh();
                    }
                    break;
                default:
                    break;
            }
            pendingAction = -1;
        }

        @Override
        public void onHide() {
            stockButton.setEnabled(false);
            editStockButton.setEnabled(false);
        }

        @Override
        public void onShow() {
            stockButton.setEnabled(true);
            editStockButton.setEnabled(true);
        }

        @Override
        public void validate() {
            editProductName.setEnabled(false);
            orderCallback.showLoading();
        }

        /**
         * The line value is packets × packet size × header.latitude, shown in the edit rate field.
         * Example: 3 packets of size 12 at 2.5 give 90. A missing packet size, count or latitude
         * gives 0.
         */
        public void updateRate() {
            if (item.secondaryRef != null && item.total != null &&
                    item.header.latitude != null) {
                rate = item.total * item.secondaryRef.size * item.header.latitude;
                editRate.setText(AmountFormatter.formatAmount(rate));
                return;
            }
            rate = 0.0;
            editRate.setText(AmountFormatter.formatAmount(rate));
        }

        /**
         * Reopens the line for editing; setting active keeps edit mode after the row is rebound.
         */
        public class EditClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                item.active = true;
                showEditMode();
            }
        }

        public class ConfirmClickListener implements View.OnClickListener {

            /**
             * If nothing changed since the last confirm, the item is confirmed without asking.
             * Otherwise a confirmation is requested, and onConfirm acts on pendingAction 1. The
             * wording depends on whether the item was confirmed before.
             */
            @Override
            public void onClick(View view) {
                // Double.equals and ref equals compare the edited values with the confirmed ones.
                // Example: a confirmed 4.0 and an edited 4.0 with the same packet size confirm at
                // once.
                if (item.amount != null && (item.header != null) &&
                        item.amount.equals(item.total) &&
                        item.primaryRef.equals(item.secondaryRef)) {
                    confirmItem();
                } else {
                    pendingAction = 1;
                    String confirmMessage = "Are you sure you want to cancel selected item ?";
                    if ((item.amount != null) && (item.primaryRef != null)) {
                        confirmMessage = "Are you sure you want to exit the edit mode ?";
                    }
                    confirmDialog.showConfirmation(confirmMessage);
                }
            }
        }

        /**
         * Opens the product picker, shows loading and locks the fields.
         */
        public class ProductSelectClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                barcodeScanner.show();
                orderCallback.showLoading();
                lockFields();
            }
        }

        /**
         * Fetches the SKU list again for the current product so that another SKU can be picked.
         */
        public class SkuSearchClickListener implements View.OnClickListener {

            @Override
            public void onClick(View view) {
                lockFields();
                orderCallback.showLoading();
                if (item.header == null) {
                    throw new NullPointerException();
                }
                fetchProduct(item.header.productCode);
            }
        }

        /**
         * Checks, in this order, that an SKU is chosen (the field no longer shows the
         * placeholder), a packet size is set, a count is entered and the count is at most 50.
         * Example: 60 packets shows the limit toast and the line stays in edit mode.
         */
        public class DoneClickListener implements View.OnClickListener {

            @Override
            public void onClick(View view) {
                if (editSku.getText().toString().equals(context.getString(R.string.select_sku))) {
                    ToastHelper.getInstance().show(R.string.please_select_sku);
                } else if (item.secondaryRef == null) {
                    ToastHelper.getInstance().show(R.string.please_select_packet_size);
                } else if (item.total == null) {
                    ToastHelper.getInstance().show(R.string.please_enter_quantity);
                } else if (item.total > 50) {
                    ToastHelper.getInstance().show(R.string.quantity_can_not_be_more_than_50);
                } else {
                    // Commits the edit values and then checks stock with editAction 3. The total
                    // is updated at once, and onSuccess may reopen the line if the stock is too
                    // low.
                    item.amount = item.total;
                    item.primaryRef = item.secondaryRef;
                    item.active = false;
                    editAction = 3;
                    fetchStock();
                    recalculateTotal();
                    updateTotal();
                    ViewUtils.hideKeyboard((Activity) context);
                    showViewMode();
                }
            }
        }

        public class CancelClickListener implements View.OnClickListener {

            @Override
            public void onClick(View view) {
                // Nothing is removed until the dialog is accepted and onConfirm sees pendingAction
                // 2.
                pendingAction = 2;
                String confirmMessage = "Are you sure you want to cancel selected item ?";
                confirmDialog.showConfirmation(confirmMessage);
            }
        }

        public class StockClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // editAction 4 makes onSuccess open the stock dialog with the answer.
                editAction = 4;
                fetchStock();
            }
        }

        public class PacketSizeClickListener implements View.OnClickListener {

            @Override
            public void onClick(View view) {
                fetchPacketSize();
            }
        }

        public class QuantityWatcher implements TextWatcher {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable quantity) {
                try {
                    item.total = Double.parseDouble(quantity.toString());
                    if (item.total < 1.0) {
                        item.total = 1.0;
                    }
                } catch (NumberFormatException ex) {
                    item.total = null;
                } finally {
                    updateRate();
                }
            }
        }
    }
}
