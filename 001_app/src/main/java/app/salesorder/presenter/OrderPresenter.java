package app.salesorder.presenter;

import app.callback.MessageListener;
import app.listeners.CaptionCallback;

/**
 * Receives a product's SKUs from products/{code} (JsonArrayFetchTask: onError carries the fetched
 * JSON) for the create screen or one of its rows.
 */
public class OrderPresenter implements MessageListener {

    public CaptionCallback view;

    public OrderPresenter(CaptionCallback view) {
        this.view = view;
    }

    @Override
    public void onInfo(String message) {
    }

    @Override
    public void onWarning(String message) {
        view.setSubtitle(message);
    }

    @Override
    public void onError(String message) {
        view.setCaption(message);
    }
}
