package app.salesorder.presenter;

import app.callback.MessageListener;
import app.model3.Note;
import app.salesorder.create.CreateSalesOrderFragment;
import app.ui.util.AmountFormatter;

import com.google.gson.Gson;

/**
 * Receives the chosen distributor's details from distributors/{customerCode}
 * (JsonObjectFetchTask: onError carries the fetched JSON) and shows them on the create screen.
 */
public class ProductSearchPresenter implements MessageListener {

    public CreateSalesOrderFragment view;

    public ProductSearchPresenter(CreateSalesOrderFragment view) {
        this.view = view;
    }

    @Override
    public void onInfo(String message) {
    }

    @Override
    public void onWarning(String message) {
        view.clearDistributor(message);
    }

    @Override
    public void onError(String message) {
        Note details = new Gson().fromJson(message, Note.class);
        view.selectedOrder = details;
        view.distributorCodeText.setText(details.text);
        view.cityText.setText(details.city);
        view.shipToText.setText(details.shipToParty);
        view.billToText.setText(details.billToParty);
        view.availableCreditText.setText(AmountFormatter.formatCurrency(details.availableCreditLimit));
        view.balanceCreditText.setText(AmountFormatter.formatCurrency(details.balanceCreditLimit));
        // the cart's rows fetch stock and packet sizes for this customer, against its balance
        view.lineItemsAdapter.customerCode = details.text;
        view.lineItemsAdapter.subtotal = details.balanceCreditLimit;
        view.lineItemsAdapter.recalculateTotal();
        view.lineItemsAdapter.updateTotal();
        view.hideLoading();
        view.clearSelection();
    }
}
