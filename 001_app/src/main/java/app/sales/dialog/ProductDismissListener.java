/*
 * When the product dialog closes, by a pick or otherwise, this re-enables the row's quantity field
 * and asks the order callback to refresh. The row is the state's callback, cast to its view
 * holder.
 */
package app.sales.dialog;

import android.content.DialogInterface;

import app.sales.adapter.OrderItemAdapter;

public class ProductDismissListener implements DialogInterface.OnDismissListener {
    public final ProductDialogState state;

    public ProductDismissListener(ProductDialogState state) {
        this.state = state;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        OrderItemAdapter.OrderItemViewHolder holder = (OrderItemAdapter.OrderItemViewHolder) state.callback;
        holder.editQuantity.setEnabled(Boolean.TRUE);
        holder.adapter.orderCallback.refresh();
    }
}
