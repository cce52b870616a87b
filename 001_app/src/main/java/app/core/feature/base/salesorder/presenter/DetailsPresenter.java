/*
 * Passes the fetch task's callbacks to the view: warnings go to showHint, errors go to
 * showMessage, and info messages are ignored.
 */
package app.core.feature.base.salesorder.presenter;

import app.callback.MessageListener;
import app.listeners.MessageCallback;

/**
 * Receives one order from sales-order-details/{id} (JsonObjectFetchTask: onError carries the
 * fetched JSON).
 */
public class DetailsPresenter implements MessageListener {

    public MessageCallback view;

    public DetailsPresenter(MessageCallback view) {
        this.view = view;
    }

    @Override
    public void onInfo(String message) {
    }

    @Override
    public void onWarning(String message) {
        view.showHint(message);
    }

    @Override
    public void onError(String message) {
        view.showMessage(message);
    }
}
