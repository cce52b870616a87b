/*
 * Turns the update task's replies into changes on the edit fragment. In both handled cases the
 * fader overlay is hidden first. A success shows a message dialog; a warning shows the save and
 * cancel menu items again and an alert. onError does nothing.
 */
package app.core.feature.base.salesorder.presenter;

import android.view.View;

import app.callback.MessageListener;
import app.salesorder.create.EditSalesOrderFragment;

import com.torrarex.swal.tm.R;

/**
 * Receives the answer to update-sales-order (EditJsonTask: onInfo carries the updated order).
 */
public class OrderController implements MessageListener {

    public EditSalesOrderFragment view;

    public OrderController(EditSalesOrderFragment view) {
        this.view = view;
    }

    @Override
    public void onInfo(String message) {
        view.fadderLayout.setVisibility(View.GONE);
        // OK on this message closes the edit screen
        view.navigator.showMessage(view.getString(R.string.sales_order_updated), "Success");
    }

    @Override
    public void onWarning(String message) {
        view.fadderLayout.setVisibility(View.GONE);
        // Both menu items come back so the user can try the save again or leave.
        view.saveMenuItem.setVisible(true);
        view.cancelMenuItem.setVisible(true);
        view.messageHelper.showAlert(message);
    }

    @Override
    public void onError(String message) {
    }
}
