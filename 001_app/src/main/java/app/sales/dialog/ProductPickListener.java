/*
 * Handles a single-choice product pick for one order row. It closes the dialog, then rejects the
 * product if another row already holds it, or else assigns it to the row, clears the amount and
 * total, and switches the row to edit mode.
 */
package app.sales.dialog;

import android.content.DialogInterface;

import app.model3.GeoPoint;
import app.model3.VisitRecord;
import app.sales.adapter.OrderItemAdapter.OrderItemViewHolder;
import app.common.ToastHelper;

import com.torrarex.swal.tm.R;

public class ProductPickListener implements DialogInterface.OnClickListener {

    public final ProductSelector owner;

    public ProductPickListener(ProductSelector view) {
        this.owner = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        GeoPoint product = owner.products.get(which);
        OrderItemViewHolder holder = (OrderItemViewHolder) owner.presenter;
        int currentIndex = holder.adapter.items.indexOf(holder.item);
        // look for another row with the picked product
        VisitRecord probe = new VisitRecord();
        probe.header = product;
        // Whether a row is found here depends on how VisitRecord.equals compares a record that
        // holds only this header.
        int existingIndex = holder.adapter.items.indexOf(probe);
        // Picking the product the row already has finds its own index, so it falls through and is
        // reassigned rather than rejected.
        if (existingIndex != -1 && currentIndex != existingIndex) {
            ToastHelper.getInstance().show(R.string.product_already_added);
            holder.adapter.totalListener.refresh();
        } else {
            VisitRecord item = holder.item;
            item.header = product;
            // Amount and total belong to the previous product, so they are cleared for re-entry.
            item.amount = null;
            item.total = null;
            holder.showEditMode();
        }
    }
}
