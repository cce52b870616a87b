/*
 * Posted by onBindViewHolder, it moves the cursor of the holder's packet-count field to the end of
 * the current text.
 */
package app.sales.adapter;

public class EditCursorRunnable implements Runnable {

    public final OrderItemAdapter.OrderItemViewHolder holder;

    public EditCursorRunnable(OrderItemAdapter.OrderItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.editPackets.setSelection(holder.editPackets.getText().length());
    }
}
