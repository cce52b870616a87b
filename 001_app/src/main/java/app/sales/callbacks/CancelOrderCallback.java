/*
 * Routes the cancel-sales-order answer to the row that asked for it: an info message marks the
 * row, a warning shows an error on it, and an error changes nothing.
 */
package app.sales.callbacks;

import app.callback.MessageListener;
import app.sales.adapter.SalesOrderListAdapter;

/**
 * Receives the answer to cancel-sales-order (EditJsonTask: onInfo carries the cancelled order).
 */
public class CancelOrderCallback implements MessageListener {

    public SalesOrderListAdapter.SalesOrderViewHolder view;

    public CancelOrderCallback(SalesOrderListAdapter.SalesOrderViewHolder view) {
        this.view = view;
    }

    @Override
    public void onInfo(String message) {
        // The answer's text goes to mark unchanged; the row decides how to show the cancelled
        // order.
        view.mark(message);
    }

    @Override
    public void onWarning(String message) {
        view.showError(message);
    }

    @Override
    public void onError(String message) {
    }
}
