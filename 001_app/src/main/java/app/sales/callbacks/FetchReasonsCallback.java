/*
 * Forwards the cancellation-reasons answer to a text view: the fetched JSON arrives through
 * onError and is shown as info, a warning is shown as an error, and onInfo does nothing.
 */
package app.sales.callbacks;

import app.callback.MessageListener;
import app.listeners.TextCallback;

/**
 * Receives the cancellation reasons (JsonArrayFetchTask: onError carries the fetched JSON).
 */
public class FetchReasonsCallback implements MessageListener {

    public TextCallback view;

    public FetchReasonsCallback(TextCallback view) {
        this.view = view;
    }

    @Override
    public void onInfo(String message) {
    }

    @Override
    public void onWarning(String message) {
        view.showError(message);
    }

    @Override
    public void onError(String message) {
        view.showInfo(message);
    }
}
