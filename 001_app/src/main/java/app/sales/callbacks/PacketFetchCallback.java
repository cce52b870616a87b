/*
 * Turns a packet-size reply into a single-choice dialog for one order row. On success the reply's
 * packetSizes array becomes the items of the row's ProductDialogState, each tagged with the row
 * item's header as owner. Their labels fill the dialog, with the row's current secondaryRef
 * preselected. On a warning the quantity field is enabled again, loading is hidden and the message
 * is shown as an alert.
 */
package app.sales.callbacks;

import android.app.AlertDialog;

import app.callback.MessageListener;
import app.model3.ItemRef;
import app.sales.adapter.OrderItemAdapter;
import app.sales.dialog.ProductAddListener;
import app.sales.dialog.ProductDialogState;
import app.sales.dialog.ProductDismissListener;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torrarex.swal.tm.R;

import java.util.List;

/**
 * Receives a SKU's packet sizes for the customer from packet-size/{sku}/{customer}
 * (JsonObjectFetchTask: onError carries the fetched JSON, {"packetSizes": [...]}) and lets the row
 * pick one.
 */
public class PacketFetchCallback implements MessageListener {

    public OrderItemAdapter.OrderItemViewHolder view;

    public PacketFetchCallback(OrderItemAdapter.OrderItemViewHolder view) {
        this.view = view;
    }

    @Override
    public void onInfo(String message) {
    }

    @Override
    public void onWarning(String message) {
        view.editQuantity.setEnabled(true);
        view.adapter.orderCallback.hideLoading();
        view.messageHelper.showAlert(message);
    }

    @Override
    public void onError(String message) {
        Gson gson = new Gson();
        JsonObject reply = gson.fromJson(message, JsonObject.class);
        ProductDialogState state = view.productDialogState;
        // The parsed list replaces any earlier items in the shared state, which ProductAddListener
        // and ProductDismissListener both read when the user picks or dismisses.
        state.items = gson.fromJson(reply.get("packetSizes"), new TypeToken<List<ItemRef>>() {
        }.getType());
        String[] labels = new String[state.items.size()];
        for (int i = 0; i < labels.length; i++) {
            state.items.get(i).owner = view.item.header;
            labels[i] = state.items.get(i).label;
        }
        view.adapter.orderCallback.hideLoading();
        AlertDialog.Builder builder = new AlertDialog.Builder(state.context);
        builder.setCancelable(true);
        builder.setTitle(R.string.select_packet_size);
        // If secondaryRef is not in the list, indexOf returns -1 and the dialog opens with no size
        // checked.
        builder.setSingleChoiceItems(labels, state.items.indexOf(view.item.secondaryRef), new ProductAddListener(state));
        builder.setOnDismissListener(new ProductDismissListener(state));
        builder.show();
    }
}
