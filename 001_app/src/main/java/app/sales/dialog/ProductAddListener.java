/*
 * Applies a product picked from a list dialog to one order row, which is the view holder passed in
 * as the state's callback.
 */
package app.sales.dialog;

import android.content.DialogInterface;

import com.torrarex.swal.tm.R;

import app.model3.ItemRef;
import app.sales.adapter.OrderItemAdapter;
import app.common.ToastHelper;

public class ProductAddListener implements DialogInterface.OnClickListener {
    public final ProductDialogState state;

    public ProductAddListener(ProductDialogState state) {
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ItemRef picked = state.items.get(which);

        OrderItemAdapter.OrderItemViewHolder holder = (OrderItemAdapter.OrderItemViewHolder) state.callback;
        // A product that any row already holds is refused with a toast. Otherwise the row's
        // previous product is removed from selectedSkus before the new one is added, so each row
        // keeps one entry. Example: a row holding X picks Y, and selectedSkus goes from [X] to
        // [Y].
        if (holder.adapter.selectedSkus.contains(picked)) {
            ToastHelper.getInstance().show(R.string.packet_already_added);
            holder.adapter.orderCallback.refresh();
        } else {
            int p = holder.adapter.selectedSkus.indexOf(holder.item.secondaryRef);
            if (p != -1) {
                holder.adapter.selectedSkus.remove(p);
            }
            picked.owner = holder.item.header;
            holder.adapter.selectedSkus.add(picked);
            holder.item.secondaryRef = picked;
            holder.editQuantity.setText(null);
            holder.updateRate();
            int index = holder.adapter.items.indexOf(holder.item);
            holder.adapter.notifyItemChanged(index);
        }
    }
}
