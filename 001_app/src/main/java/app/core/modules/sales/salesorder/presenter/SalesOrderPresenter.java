/*
 * Passes the list task's callbacks to the view: onInfo goes to showMessage, warnings go to
 * showHint, and errors are ignored.
 */
package app.core.modules.sales.salesorder.presenter;

import app.callback.MessageListener;
import app.listeners.MessageCallback;

/**
 * Receives a page of the sales-order list (EditObjectTask: onInfo carries the orders).
 */
public class SalesOrderPresenter implements MessageListener {

    public MessageCallback view;

    public SalesOrderPresenter(MessageCallback view) {
        this.view = view;
    }

    @Override
    public void onInfo(String message) {
        view.showMessage(message);
    }

    @Override
    public void onWarning(String message) {
        view.showHint(message);
    }

    @Override
    public void onError(String message) {
    }
}
