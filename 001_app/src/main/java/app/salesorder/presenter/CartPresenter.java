package app.salesorder.presenter;

import app.callback.MessageListener;
import app.salesorder.create.CreateSalesOrderFragment;

import com.torrarex.swal.tm.R;

/**
 * Receives the answer to create-sales-order (EditJsonTask: onInfo carries the created order).
 */
public class CartPresenter implements MessageListener {

    public CreateSalesOrderFragment view;

    public CartPresenter(CreateSalesOrderFragment view) {
        this.view = view;
    }

    @Override
    public void onInfo(String message) {
        view.hideLoading();
        // OK on this message closes the screen and opens the order list
        view.cartHelper.showMessage(view.getString(R.string.sales_order_created), "Success");
    }

    @Override
    public void onWarning(String message) {
        view.hideLoading();
        view.saveMenuItem.setVisible(true);
        view.cancelMenuItem.setVisible(true);
        view.messenger.showAlert(message);
    }

    @Override
    public void onError(String message) {
    }
}
