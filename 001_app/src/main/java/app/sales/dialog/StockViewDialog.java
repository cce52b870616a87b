/*
 * Untitled, cancelable dialog that lists a product's name, its label and a stock figure formatted
 * from the product's longitude field. It tells the host to hide when created and to show again
 * when dismissed.
 */
package app.sales.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import app.listeners.VisibilityCallback;
import app.model3.GeoPoint;
import app.ui.util.AmountFormatter;

import com.torrarex.swal.tm.R;

public class StockViewDialog extends Dialog {

    public TextView productView,skuView,stockView;

    /**
     * Public and not set by the constructor, so callers assign it before the dialog is shown, or
     * the name view stays empty.
     */
    public String productName;
    public GeoPoint product;
    public VisibilityCallback host;

    public StockViewDialog(Context context, GeoPoint product, VisibilityCallback host) {
        super(context);
        this.host = host;
        this.product = product;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as with any window feature request.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_view_stock);
        host.onHide();
        setCancelable(true);

        productView = (TextView) findViewById(R.id.txt_product);
        skuView = (TextView) findViewById(R.id.txt_sku);
        stockView = (TextView) findViewById(R.id.txt_stock);

        productView.setText(productName);
        skuView.setText(product.label);
        stockView.setText(AmountFormatter.formatAmount(product.longitude));

        setTitle(R.string.view_stock_available);
        // The listener is attached in onCreate, so a later setOnDismissListener call elsewhere
        // would replace it and drop the host.onShow call.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                host.onShow();
            }
        });
    }
}
