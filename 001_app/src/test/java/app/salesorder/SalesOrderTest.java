/*
 * Drives the sales order screens end to end under Robolectric. Before each test, AppFlow launches
 * the app for TM T01 against a StandInServer and reaches the home screen. Each test then clicks
 * through menus, dialogs and list rows, and checks both the views and the orders held in the
 * server's store. The private helpers wait through flow.until with a condition, so every click is
 * followed by a wait for the screen, dialog or data it should bring.
 */
package app.salesorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ConfirmDialogFragment;
import app.dialog.MessageDialogFragment;
import app.sales.adapter.InvoiceItemAdapter;
import app.sales.adapter.SalesOrderAdapter;
import app.sales.adapter.OrderItemAdapter;
import app.sales.adapter.SalesOrderListAdapter;
import app.salesorder.create.CreateSalesOrderFragment;
import app.salesorder.create.EditSalesOrderFragment;
import app.salesorder.create.SalesOrderFragment;
import app.salesorder.create.ViewSalesOrderFragment;
import app.ui.util.AmountFormatter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.som.BaseSomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Sales orders of a TM (T01), from the app's start to the screen and the stand-in's orders. */
@RunWith(RobolectricTestRunner.class)
public class SalesOrderTest {

    /**
     * Started before and stopped after each test; its store holds the orders that the tests read
     * and change.
     */
    private StandInServer server;
    private AppFlow flow;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        // the host has no media: the order's confirmation sound plays an empty clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // home() must run before openFromMenu, which clicks a button on whatever screen is
        // current.
        flow = AppFlow.launch("T01");
        flow.home();
    }

    @After
    public void stop() {
        server.stop();
        ProcessStatics.reset();
    }

    /** Two products, confirmed, listed, shown in the order's details. */
    @Test
    public void createdOrderWithTwoProductsIsListedAndShown() {
        // The distributor must be picked first, then two SKUs of one product. With 2 and 1 packets
        // of the first packet size, the total must read 17600 as AmountFormatter prints it.
        CreateSalesOrderFragment create = (CreateSalesOrderFragment) openFromMenu(R.id.btn_create_sales_order).contentFragment;
        pickDistributor(create, "Sai Agro Agencies");
        addSkus(create, "Herbicide 1 L", 1, 2);
        OrderItemAdapter.OrderItemViewHolder first = row(create.productsList, 0);
        OrderItemAdapter.OrderItemViewHolder second = row(create.productsList, 1);
        fillRow(first, 0, "2");
        fillRow(second, 0, "1");
        assertEquals(AmountFormatter.formatCurrency(17600.0), create.totalAmountText.getText().toString());

        BaseSomActivity som = (BaseSomActivity) flow.current();
        // Save asks for confirmation, and the success message must be dismissed before the list
        // screen opens.
        shadowOf(som).clickMenuItem(R.id.action_save);
        confirm(som);
        waitFor(() -> message(som) != null);
        message(som).okButton.performClick();
        BaseSomActivity list = nextSom(som);
        assertEquals(15, list.activeFragment);

        // The new order is the last one in the store; its batchId is the id the list shows and the
        // id the adapter reports for the row.
        JsonObject made = lastOrder();
        assertEquals("C1001", made.get("customerCode").getAsString());
        assertEquals("PENDING", made.get("status").getAsString());
        assertEquals(2, made.getAsJsonArray("items").size());
        long id = made.get("batchId").getAsLong();
        SalesOrderListAdapter adapter = listed(list, id);
        SalesOrderListAdapter.SalesOrderViewHolder listedRow = listRow(list, adapter, id);
        assertEquals(String.valueOf(id), listedRow.uniOrderId.getText().toString());
        assertEquals("Pending", listedRow.orderStatus.getText().toString());
        assertEquals("Sai Agro Agencies", listedRow.distributorName.getText().toString());

        listedRow.viewButton.performClick();
        ViewSalesOrderFragment details = details();
        assertEquals(2, details.productAdapter.getItemCount());
        assertEquals("C1001", details.distributorCodeText.getText().toString());
    }

    /** An open order is cancelled from the list with a reason. */
    @Test
    public void cancelWithReasonTakesOrderOutOfOpenOrders() {
        // Order 5002 must already be in the store and open, so its row offers a cancel button.
        BaseSomActivity list = openFromMenu(R.id.btn_view_sales_order);
        SalesOrderListAdapter adapter = listed(list, 5002);
        SalesOrderListAdapter.SalesOrderViewHolder row = listRow(list, adapter, 5002);
        assertEquals(View.VISIBLE, row.cancelButton.getVisibility());

        row.cancelButton.performClick();
        confirm(list);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Item 1 of the reasons dialog is the reason the store must then record, Wrong quantity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> "CANCELLED".equals(order(5002).get("status").getAsString()));
        assertEquals("Wrong quantity", order(5002).getAsJsonObject("reason").get("name").getAsString());

        // The row is rebound after the server's answer, so its label turns Cancelled and the
        // cancel button goes away.
        waitFor(() -> "Cancelled".equals(listRow(list, adapter, 5002).orderStatus.getText().toString()));
        assertEquals(View.GONE, listRow(list, adapter, 5002).cancelButton.getVisibility());
    }

    /** An order billed on the server since the list was fetched: the refusal shows the server's message. */
    @Test
    public void refusedCancelShowsServersMessage() {
        BaseSomActivity list = openFromMenu(R.id.btn_view_sales_order);
        SalesOrderListAdapter adapter = listed(list, 5002);
        SalesOrderListAdapter.SalesOrderViewHolder row = listRow(list, adapter, 5002);
        // The store is locked while it changes, so the change does not interleave with the
        // server's own use of it. The list fetched earlier still shows 5002 as open, so the cancel
        // goes to the server and is refused there.
        synchronized (server.store()) {
            order(5002).addProperty("status", "BILLED");
        }

        row.cancelButton.performClick();
        confirm(list);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The refusal arrives as a MessageDialogFragment tagged Error, and the server's text is in
        // its message argument.
        waitFor(() -> list.getFragmentManager().findFragmentByTag("Error") != null);
        MessageDialogFragment alert = (MessageDialogFragment) list.getFragmentManager().findFragmentByTag("Error");
        assertEquals("This sales order can no longer be cancelled.", alert.getArguments().getString("message"));
    }

    /** Pulling to refresh after the list reached its last page shows each order once. */
    @Test
    public void refreshAfterTheLastPageShowsEachOrderOnce() {
        BaseSomActivity list = openFromMenu(R.id.btn_view_sales_order);
        SalesOrderFragment fragment = (SalesOrderFragment) list.contentFragment;
        int rows = listed(list, 5002).orders.size();
        // Asks for the page after the rows already shown. The test waits until the fragment
        // reports loadState -1 and hides its progress bar before it refreshes.
        fragment.onLoadMore(fragment.adapter.getCount());
        waitFor(() -> fragment.loadState == -1 && fragment.progressBar.getVisibility() != View.VISIBLE);

        // RefreshListener is an inner class, so it is built on the fragment instance. The row
        // count after the refresh must equal the first page's count, so no order appears twice.
        fragment.new RefreshListener().onRefresh();
        waitFor(() -> fragment.progressBar.getVisibility() != View.VISIBLE);

        assertEquals(rows, fragment.adapter.orders.size());
    }

    /** The SALES_ORDER push's intent (launch code 17 and the order's id) shows that order. */
    @Test
    public void pushIntentShowsOrderDetails() {
        // The intent carries the launchActivity extra and a Long order id. details() waits until
        // the screen's activeFragment is 17 and the order has loaded.
        Intent push = new Intent(flow.current(), BaseSomActivity.class);
        push.putExtra("launchActivity", 17);
        push.putExtra("sales order id", Long.valueOf(5003));
        flow.current().startActivity(push);
        ViewSalesOrderFragment details = details();

        assertEquals(2, details.productAdapter.getItemCount());
        assertEquals("Krishi Seva Kendra", details.distributorNameText.getText().toString());
        assertEquals("5003", details.uniOrderIdText.getText().toString());
        assertTrue(details.editMenuItem.isVisible());
    }

    /** The shown order stays on the screen when the screen is recreated, as on a rotation. */
    @Test
    public void shownOrderStaysAfterTheScreenIsRecreated() {
        Intent push = new Intent(flow.current(), BaseSomActivity.class);
        push.putExtra("launchActivity", 17);
        push.putExtra("sales order id", Long.valueOf(5003));
        flow.current().startActivity(push);
        details();
        // The last controller in flow.controllers belongs to the screen just started. recreate
        // rebuilds its activity, so the fragment is read again from the new activity.
        ActivityController<? extends Activity> screen = flow.controllers.get(flow.controllers.size() - 1);

        screen.recreate();
        ViewSalesOrderFragment details = (ViewSalesOrderFragment) ((BaseSomActivity) screen.get()).contentFragment;
        waitFor(() -> details.order != null);

        assertEquals("5003", details.uniOrderIdText.getText().toString());
    }

    /** A line's info icon opens that line's details. */
    @Test
    public void lineInfoIconOpensItsDetails() {
        Intent push = new Intent(flow.current(), BaseSomActivity.class);
        push.putExtra("launchActivity", 17);
        push.putExtra("sales order id", Long.valueOf(5003));
        flow.current().startActivity(push);
        ViewSalesOrderFragment details = details();
        InvoiceItemAdapter.InvoiceItemViewHolder line = holder(details.productList, 0);

        line.infoIcon.performClick();

        assertTrue(line.invoiceDialog.isShowing());
    }

    /** One line of an open order is cancelled with a reason and the order is saved. */
    @Test
    public void editCancelsOneLineOfTheOrder() {
        Intent open = new Intent(flow.current(), BaseSomActivity.class);
        open.putExtra("launchActivity", 17);
        open.putExtra("sales order id", Long.valueOf(5003));
        flow.current().startActivity(open);
        details();
        BaseSomActivity view = (BaseSomActivity) flow.current();
        shadowOf(view).clickMenuItem(R.id.action_edit);
        BaseSomActivity editing = nextSom(view);
        EditSalesOrderFragment edit = (EditSalesOrderFragment) editing.contentFragment;

        SalesOrderAdapter.SalesOrderViewHolder line = editRow(edit.productList, 1);
        line.removeButton.performClick();
        confirm(editing);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> "CANCELLED".equals(edit.productAdapter.items.get(1).label));
        shadowOf(editing).clickMenuItem(R.id.action_save);
        confirm(editing);
        waitFor(() -> message(editing) != null);
        message(editing).okButton.performClick();
        // The edit screen finishes once the message is dismissed. The store's order must stay
        // PENDING, with only its second line cancelled.
        waitFor(editing::isFinishing);

        JsonObject saved = order(5003);
        assertEquals("PENDING", saved.get("status").getAsString());
        assertEquals("CANCELLED", saved.getAsJsonArray("items").get(1).getAsJsonObject().get("status").getAsString());
        assertEquals("PENDING", saved.getAsJsonArray("items").get(0).getAsJsonObject().get("status").getAsString());
    }

    /** The quantity a cart line refuses: none, more than 50 packets, more than the stock. */
    @Test
    public void refusedQuantitiesShowTheirMessage() {
        CreateSalesOrderFragment create = (CreateSalesOrderFragment) openFromMenu(R.id.btn_create_sales_order).contentFragment;
        pickDistributor(create, "Sai Agro Agencies");
        addSkus(create, "Fungicide 250 g", 1);
        OrderItemAdapter.OrderItemViewHolder line = row(create.productsList, 0);
        // A packet size is picked before packets are typed, as fillRow also does.
        pickPacket(line, 0);

        line.editPackets.setText("");
        line.doneImage.performClick();
        flow.step();
        assertEquals("Please enter quantity.", ShadowToast.getTextOfLatestToast());

        line.editPackets.setText("51");
        line.doneImage.performClick();
        flow.step();
        assertEquals("Quantity can not be more than 50.", ShadowToast.getTextOfLatestToast());

        // the SKU has no stock left: the line goes back to edit mode with the stock message
        line.editPackets.setText("1");
        line.doneImage.performClick();
        BaseSomActivity som = (BaseSomActivity) flow.current();
        waitFor(() -> som.getFragmentManager().findFragmentByTag("Error") != null);
        assertTrue(line.item.active);
        assertEquals(View.VISIBLE, line.editModeLayout.getVisibility());
    }

    // ---- driving the screens

    private void waitFor(BooleanSupplier done) {
        flow.until(done);
    }

    private BaseSomActivity nextSom(Activity from) {
        // Waits for a BaseSomActivity other than from, because Save and Edit start a new screen of
        // the same class.
        return (BaseSomActivity) flow.until(() -> flow.current() != from && flow.current() instanceof BaseSomActivity)
                .current();
    }

    private BaseSomActivity openFromMenu(int button) {
        // home is read before the click, so the button is found on the screen showing now; the
        // wait ends once any BaseSomActivity is current.
        Activity home = flow.current();
        home.findViewById(button).performClick();
        return (BaseSomActivity) flow.until(() -> flow.current() instanceof BaseSomActivity).current();
    }

    /** The distributor search dialog opens by itself; a row is bound and tapped like the list does. */
    private void pickDistributor(CreateSalesOrderFragment create, String name) {
        // Waiting for a non-empty adapter keeps the loop from running over a list that is still
        // loading. If no row has the name, nothing is clicked and this helper never sets
        // selectedOrder.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && listOf(ShadowDialog.getLatestDialog()).getAdapter().getCount() > 0);
        ListView list = listOf(ShadowDialog.getLatestDialog());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            if (row.getText().toString().equals(name)) {
                row.performClick();
                break;
            }
        }
        waitFor(() -> create.selectedOrder != null);
    }

    /** Picks a product, then the SKUs at these positions of its SKU list (0 is "Select all"). */
    private void addSkus(CreateSalesOrderFragment create, String product, int... skus) {
        create.selectProductButton.performClick();
        ListView products = listOf(ShadowDialog.getLatestDialog());
        for (int i = 0; i < products.getAdapter().getCount(); i++) {
            // Products are matched by their toString, and performItemClick is given i as both
            // position and id.
            if (products.getAdapter().getItem(i).toString().equals(product)) {
                products.performItemClick(null, i, i);
                break;
            }
        }
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Each index is clicked in the choice dialog before the positive button. The wait then
        // expects exactly one cart line per index passed.
        for (int sku : skus) {
            shadowOf(choice).clickOnItem(sku);
        }
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> create.lineItemsAdapter.getItemCount() == skus.length);
    }

    private void pickPacket(OrderItemAdapter.OrderItemViewHolder line, int packet) {
        // The previous latest dialog is kept so the wait can tell the new packet dialog from an
        // older one that getLatestAlertDialog would still return. The pick is done once the line's
        // secondaryRef is set.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        line.editQuantity.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(packet);
        waitFor(() -> line.item.secondaryRef != null);
    }

    /** Packet size, packets, Done; waits for the stock answer. */
    private void fillRow(OrderItemAdapter.OrderItemViewHolder line, int packet, String packets) {
        pickPacket(line, packet);
        line.editPackets.setText(packets);
        line.doneImage.performClick();
        waitFor(() -> line.editAction == -1 && !line.item.active);
    }

    private static ListView listOf(Dialog dialog) {
        // Both the distributor search dialog and the product dialog are read through their
        // list_villages list.
        return dialog.findViewById(R.id.list_villages);
    }

    @SuppressWarnings("unchecked")
    private <T extends RecyclerView.ViewHolder> T holder(RecyclerView list, int position) {
        // A RecyclerView creates view holders only for laid-out positions, so each try measures it
        // at a fixed 1080 by 1920 and lays it out before asking for the position.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // The cast is unchecked; row and editRow fix the holder type that each adapter is expected
        // to produce.
        return (T) list.findViewHolderForAdapterPosition(position);
    }

    private OrderItemAdapter.OrderItemViewHolder row(RecyclerView list, int position) {
        return holder(list, position);
    }

    private SalesOrderAdapter.SalesOrderViewHolder editRow(RecyclerView list, int position) {
        return holder(list, position);
    }

    /** The list fragment's adapter once it holds the order. */
    private SalesOrderListAdapter listed(BaseSomActivity list, long id) {
        SalesOrderFragment fragment = (SalesOrderFragment) list.contentFragment;
        // The adapter may be null until the first page loads, so it is checked before the id is
        // looked up.
        waitFor(() -> fragment.adapter != null && position(fragment.adapter, id) >= 0);
        return fragment.adapter;
    }

    private static int position(SalesOrderListAdapter adapter, long id) {
        // Linear search over getItemId; -1 means the order is not listed.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemId(i) == id) {
                return i;
            }
        }
        return -1;
    }

    /** The order's row as the list binds it. */
    private SalesOrderListAdapter.SalesOrderViewHolder listRow(BaseSomActivity list, SalesOrderListAdapter adapter, long id) {
        SalesOrderFragment fragment = (SalesOrderFragment) list.contentFragment;
        // A fresh row is bound with a null convertView, so the holder read from its tag reflects
        // the adapter's current data. The tests call listRow again after changes to see new
        // labels.
        View row = adapter.getView(position(adapter, id), null, fragment.gridView);
        return (SalesOrderListAdapter.SalesOrderViewHolder) row.getTag();
    }

    private ViewSalesOrderFragment details() {
        BaseSomActivity som = (BaseSomActivity) flow.until(() -> flow.current() instanceof BaseSomActivity
                && ((BaseSomActivity) flow.current()).activeFragment == 17).current();
        ViewSalesOrderFragment details = (ViewSalesOrderFragment) som.contentFragment;
        // Waiting for the order keeps the views that callers read from being checked before the
        // details are filled.
        waitFor(() -> details.order != null);
        return details;
    }

    /** OK on the screen's confirmation prompt. */
    private void confirm(Activity activity) {
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("") != null);
        ConfirmDialogFragment prompt = (ConfirmDialogFragment) activity.getFragmentManager().findFragmentByTag("");
        prompt.okButton.performClick();
        flow.step();
    }

    private static MessageDialogFragment message(Activity activity) {
        // Returns null while no Message dialog is present, which the callers' waits rely on.
        return (MessageDialogFragment) activity.getFragmentManager().findFragmentByTag("Message");
    }

    private JsonObject order(long id) {
        // Searches the orders array under salesOrders in the store's data. An id that is not there
        // fails the test with an AssertionError instead of returning null.
        for (JsonElement e : server.store().data().getAsJsonObject("salesOrders").getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("batchId").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + id);
    }

    private JsonObject lastOrder() {
        // The newest order is taken as the array's last element, so this relies on the store
        // appending new orders.
        com.google.gson.JsonArray orders = server.store().data().getAsJsonObject("salesOrders").getAsJsonArray("orders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }
}
