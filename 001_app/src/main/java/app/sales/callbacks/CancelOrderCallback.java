package app.sales.callbacks;

import app.callback.MessageListener;
import app.sales.adapter.SalesOrderAdapter3;

/**
 * Receives the answer to cancel-sales-order (EditJsonTask: onInfo carries the cancelled order).
 */
public class CancelOrderCallback implements MessageListener {

    public SalesOrderAdapter3.SalesOrderViewHolder view;

    public CancelOrderCallback(SalesOrderAdapter3.SalesOrderViewHolder view) {
        this.view = view;
    }

    @Override
    public void onInfo(String message) {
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
