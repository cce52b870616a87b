/*
 * Untitled, cancelable dialog that shows one sales-order line: the record's remark as the product
 * name, its amount as the ordered quantity, and a formatted billed quantity. On creation it
 * disables the host's info icon, so the host must be an InvoiceItemViewHolder.
 */
package app.sales.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import app.listeners.Printable;
import app.model3.VisitRecord;
import app.sales.adapter.InvoiceItemAdapter.InvoiceItemViewHolder;
import app.ui.util.AmountFormatter;

import com.torrarex.swal.tm.R;

public class SalesOrderInfoDialog extends Dialog {

    public TextView productNameView,skuView,billedQuantityView,orderedQuantityView,balancedQuantityView;

    public VisitRecord item;
    public Printable host;

    public SalesOrderInfoDialog(Context context, VisitRecord item, Printable host) {
        super(context);
        this.host = host;
        this.item = item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sales_order_info);
        ((InvoiceItemViewHolder) host).infoIcon.setEnabled(false);
        setCancelable(true);

        productNameView = (TextView) findViewById(R.id.txt_product_name);
        skuView = (TextView) findViewById(R.id.txt_sku);
        billedQuantityView = (TextView) findViewById(R.id.txt_billed_quantity);
        orderedQuantityView = (TextView) findViewById(R.id.txt_ordered_quantity);
        balancedQuantityView = (TextView) findViewById(R.id.txt_balanced_quantity);

        productNameView.setText(item.remark);
        // the SKU is not shown
        skuView.setText(null);
        // item.amount must not be null, because the balance below unboxes it.
        orderedQuantityView.setText(AmountFormatter.formatAmount(item.amount));
        Double billedQuantity = null;
        billedQuantityView.setText(AmountFormatter.formatAmount(billedQuantity));

        // the billed quantity is never set, so it counts as zero here
        Double balance = item.amount-(billedQuantity == null ? 0d : billedQuantity);
    }
}
