/*
 * Posted by showEditMode, it places the cursor of the holder's packet-count field after its text
 * once the new text is in place.
 */
package app.sales.adapter;

public class ModeCursorRunnable implements Runnable {

    public final OrderItemAdapter.OrderItemViewHolder holder;

    public ModeCursorRunnable(OrderItemAdapter.OrderItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.editPackets.setSelection(holder.editPackets.getText().length());
    }


}
