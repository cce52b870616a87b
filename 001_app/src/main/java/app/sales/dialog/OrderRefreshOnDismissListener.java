/*
 * When the product dialog closes, casts the selector's presenter to an order item view holder and
 * unlocks its fields again.
 */
package app.sales.dialog;

import android.content.DialogInterface;

import app.sales.adapter.OrderItemAdapter.OrderItemViewHolder;

public class OrderRefreshOnDismissListener implements DialogInterface.OnDismissListener {

    public final ProductSelector owner;

    public OrderRefreshOnDismissListener(ProductSelector view) {
        this.owner = view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ((OrderItemViewHolder) owner.presenter).unlockFields();
    }
}
