/*
 * Shows the items of one sales order in a RecyclerView, reading each item from a VisitRecord and
 * looking up the product name through ProductDao every time a row is bound. Each row's amount is
 * worked out from the record's quantity and the sizes on its references. Every view holder owns
 * one SalesOrderInfoDialog, and tapping the row's info icon points that dialog at the record the
 * holder currently shows, then opens it. The items list starts empty and the adapter only reads
 * it, so whoever fills it must also notify the adapter.
 */
package app.sales.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dao.ProductDao;
import app.sales.dialog.SalesOrderInfoDialog;
import app.listeners.Printable;
import app.model3.VisitRecord;
import app.ui.util.PressScaleListener;
import app.ui.util.AmountFormatter;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.db.UpDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InvoiceItemAdapter extends RecyclerView.Adapter {

    public Context context;
    public LayoutInflater inflater;

    public List<VisitRecord> items;

    public ProductDao dao;

    public InvoiceItemAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // One DAO is created per adapter on the shared database instance returned by
        // UpDatabase.getInsatnce and is reused for every bind.
        dao = new ProductDao(UpDatabase.getInsatnce());
        items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_view_individual_sales_order,
                parent, false);
        return new InvoiceItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InvoiceItemViewHolder itemHolder = (InvoiceItemViewHolder) holder;
        // The holder keeps the bound record so that the info click listener can read it later,
        // after the row may have been rebound.
        itemHolder.item = items.get(position);
        // Throws NullPointerException before any text is set when the record's primary reference
        // has no owner, because productCode, label and latitude are all read from that owner.
        Objects.requireNonNull(itemHolder.item.primaryRef.owner);
        try {
            // The looked-up name overwrites item.remark, which is then shown as the product name.
            // On SQLException, the error is logged and remark keeps its current value.
            itemHolder.item.remark =
                    dao.findByCode(itemHolder.item.primaryRef.owner.productCode).getName();
        } catch (SQLException e) {
            Log.e("InvoiceItemAdapter", "Product lookup failed", e);
        }
        itemHolder.productName.setText(itemHolder.item.remark);

        itemHolder.sku.setText(itemHolder.item.primaryRef.owner.label);

        Objects.requireNonNull(itemHolder.item.primaryRef);
        itemHolder.packetSize.setText(itemHolder.item.primaryRef.label);
        itemHolder.orderedQuantity.setText(AmountFormatter.formatAmount(itemHolder.item.amount));
        // The amount is quantity times pack size times owner.latitude. For example, amount 2, size
        // 6 and latitude 1.5 give 18, which AmountFormatter then formats.
        itemHolder.amount.setText(AmountFormatter.formatAmount(itemHolder.item.amount
                * itemHolder.item.primaryRef.size * itemHolder.item.primaryRef.owner.latitude));
        itemHolder.status.setText(itemHolder.item.label);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class InvoiceItemViewHolder extends RecyclerView.ViewHolder implements Printable {

        public TextView sapInvoiceNumber;
        public TextView productName;
        public TextView sku;
        public TextView packetSize;
        public TextView orderedQuantity;
        public TextView billedQuantity;
        public TextView amount;
        public TextView status;
        public ImageView infoIcon;

        public VisitRecord item;
        public SalesOrderInfoDialog invoiceDialog;

        public InvoiceItemViewHolder(View view) {
            super(view);

            // The item is still null here because the holder is built before any binding, so the
            // dialog only gets its record from the click listener, just before it is shown.
            invoiceDialog = new SalesOrderInfoDialog(context, item, this);
            sapInvoiceNumber = (TextView) view
                    .findViewById(R.id.txt_sap_invoice_number);
            productName = (TextView) view
                    .findViewById(R.id.txt_product_name);
            sku = (TextView) view
                    .findViewById(R.id.txt_sku);

            packetSize = (TextView) view
                    .findViewById(R.id.txt_packet_size);
            orderedQuantity = (TextView) view
                    .findViewById(R.id.txt_ordered_quantity);
            billedQuantity = (TextView) view
                    .findViewById(R.id.txt_billed_quantity);
            amount = (TextView) view
                    .findViewById(R.id.txt_amount);
            status = (TextView) view
                    .findViewById(R.id.txt_status);

            infoIcon = (ImageView) view.findViewById(R.id.img_info);
            // The listener holds this holder rather than a record, so a tap on a recycled row
            // always opens the record that row shows now.
            infoIcon.setOnClickListener(new InvoiceInfoClickListener(this));
            infoIcon.setOnTouchListener(new PressScaleListener());
        }
    }

    public class InvoiceInfoClickListener implements View.OnClickListener {

        public Printable holder;

        public InvoiceInfoClickListener(Printable holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            InvoiceItemViewHolder viewHolder = (InvoiceItemViewHolder) holder;
            // The record is copied into the dialog at click time, which keeps the dialog in step
            // with the holder's latest bind.
            viewHolder.invoiceDialog.item = viewHolder.item;
            viewHolder.invoiceDialog.show();
        }
    }
}
