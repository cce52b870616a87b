package app.sales.adapter;

public class ModeCursorRunnable implements Runnable {

    public final SalesOrderAdapter2.OrderItemViewHolder holder;

    public ModeCursorRunnable(SalesOrderAdapter2.OrderItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // Puts the cursor at the end again after edit mode has rewritten the packets text.
        holder.editPackets.setSelection(holder.editPackets.getText().length());
    }


}
