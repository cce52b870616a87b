/*
 * Moves the cursor of a row's quantity field to the end of its text; the row holder's constructor
 * posts it, so it runs after that constructor returns.
 */
package app.sales.adapter;

import android.widget.EditText;

public class SelectAllRunnable implements Runnable {

    public final SalesOrderAdapter.SalesOrderViewHolder holder;

    public SelectAllRunnable(SalesOrderAdapter.SalesOrderViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        EditText text = holder.quantityEdit;
        text.setSelection(text.getText().length());
    }
}
