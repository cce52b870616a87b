/*
 * Maps a stock reply onto a ResultCallback: the fetched JSON arrives through onError and goes to
 * onSuccess, a warning goes to onFailure, and onInfo does nothing.
 */
package app.sales.callbacks;

import app.callback.MessageListener;
import app.listeners.ResultCallback;

/**
 * Receives a stock answer (JsonObjectFetchTask: onError carries the fetched JSON).
 */
public class StockFetchCallback implements MessageListener {

    public ResultCallback view;

    public StockFetchCallback(ResultCallback view) {
        this.view = view;
    }

    @Override
    public void onInfo(String message) {
    }

    @Override
    public void onWarning(String message) {
        view.onFailure(message);
    }

    @Override
    public void onError(String message) {
        view.onSuccess(message);
    }
}
