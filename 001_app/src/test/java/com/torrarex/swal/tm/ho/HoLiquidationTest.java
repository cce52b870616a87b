/*
 * Launches an HO user whose home is the distributor-wise liquidation screen, then reaches the
 * product and geography views. Each view is a new BaseLiquidationActivity_, so each wait for it
 * also requires a different instance. Edits are saved in the background: the test waits for their
 * toasts and reads the bodies the server received under LIQUIDATION + "HO". pickGeography answers
 * the zone, region and territory pickers in turn, and openDistributor uses it and then picks a
 * distributor. Every wait goes through waitFor, which steps the app for a bounded time, so a
 * screen that never updates fails an assertion instead of blocking the test.
 */
package com.torrarex.swal.tm.ho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.geo.report.DistributorReportAdapter;
import app.geo.report.LiquidationAdapter;
import app.ui.screens.DistributorLiquidationFragment;
import app.ui.screens.DistributorSearchFragment;
import app.ui.screens.GeographyWiseReportFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.ui.BaseLiquidationActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * From the program's start the HO user reaches the three liquidation views (distributor,
 * product and geography wise), edits a distributor's stock so its sold quantity changes at the
 * server, and asks for the report by e-mail.
 */
@RunWith(RobolectricTestRunner.class)
public class HoLiquidationTest {

    /**
     * Shared path prefix: edits are posted to it plus "HO", and the e-mail request is recorded
     * under it plus "email/1001".
     */
    private static final String LIQUIDATION = "/AppServWeb/api/AppWebService/v2/liquidation/";

    private StandInServer server;
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        ProcessStatics.reset();
    }

    @Test
    public void hoViewsEditsAndMailsTheLiquidation() throws Exception {
        flow = AppFlow.launch("HO01");
        BaseLiquidationActivity_ byDistributor = (BaseLiquidationActivity_) flow.home();
        assertEquals("Distributor Wise Report", byDistributor.getSupportActionBar().getTitle().toString());

        DistributorSearchFragment distributor = openDistributor(flow, byDistributor);
        // the sold quantity follows the distributor's stock: 15 opening + 30 trade, 10 -> 5 left
        shadowOf(byDistributor).clickMenuItem(R.id.action_edit);
        // Lets the edit mode reach the rows before the first row's holder is read.
        flow.step();
        DistributorReportAdapter.LiquidationViewHolder fungicide = (DistributorReportAdapter.LiquidationViewHolder)
                distributor.reportList.findViewHolderForAdapterPosition(0);
        assertEquals("Fungicide 250 g", fungicide.productName.getText().toString());
        // The distributor's stock goes from 10 to 5.
        fungicide.distributorInventoryEdit.setText("5");
        shadowOf(byDistributor).clickMenuItem(R.id.action_done);
        // The save syncs in the background, so the toast is awaited before the result is read.
        waitFor(flow, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Data synced with server successfully", ShadowToast.getTextOfLatestToast());
        // The first body posted to the HO path carries the new stock of the first product.
        JsonObject posted = JsonParser.parseString(server.store().received(LIQUIDATION + "HO").get(0)).getAsJsonObject();
        assertEquals(5.0, posted.getAsJsonArray("liquidation").get(0).getAsJsonObject().get("distributorInventory").getAsDouble(), 0);
        // Sold is opening plus trade minus stock left: 15 + 30 - 5 = 40, where 10 left gave 35.
        assertEquals(40.0, distributor.liquidationWrapper.getLiquidation().get(0).getLiquidation(), 0);

        // product wise: Insecticide at the distributors of Nashik
        byDistributor.findViewById(R.id.ho_btn_product_wise_report).performClick();
        // The product view has the same class as the distributor view, so the first until waits
        // for a different instance and the second returns it typed.
        BaseLiquidationActivity_ byProduct = flow.until(() -> flow.current() != byDistributor
                && flow.current() instanceof BaseLiquidationActivity_).until(BaseLiquidationActivity_.class);
        assertEquals("Product Wise Report", byProduct.getSupportActionBar().getTitle().toString());
        pickGeography(flow);
        // The product choices open in a dialog whose list has the id list_villages; its three
        // entries load asynchronously.
        ListView products = ShadowDialog.getLatestDialog().findViewById(R.id.list_villages);
        waitFor(flow, () -> products.getAdapter() != null && products.getAdapter().getCount() == 3);
        shadowOf(products).performItemClick(2);
        DistributorLiquidationFragment product = byProduct.productFragment;
        // Picking the third product leaves a single distributor row, which is checked by name.
        waitFor(flow, () -> product.liquidationAdapter.getItemCount() == 1);
        assertEquals("Insecticide 500 ml", product.selectedProduct.getName());
        assertEquals("Sai Agro Agencies", product.liquidationAdapter.filteredLiquidations.get(0).getDistributorName());

        // geography wise, then the report by e-mail; a wrong address gets the app's message
        byProduct.findViewById(R.id.ho_btn_geography_wise_report).performClick();
        // Same two-stage wait as for the product view, now for an instance other than the product
        // view.
        BaseLiquidationActivity_ byGeography = flow.until(() -> flow.current() != byProduct
                && flow.current() instanceof BaseLiquidationActivity_).until(BaseLiquidationActivity_.class);
        pickGeography(flow);
        GeographyWiseReportFragment geography = byGeography.geographyFragment;
        waitFor(flow, () -> geography.adapter.getItemCount() == 3);
        // text in a row's saib adjustment that is no number yet saves the last number typed
        ((LiquidationAdapter.CollapsedViewHolder) geography.reportList.findViewHolderForAdapterPosition(0)).expandButton.performClick();
        flow.step();
        LiquidationAdapter.ExpandedViewHolder row = (LiquidationAdapter.ExpandedViewHolder)
                geography.reportList.findViewHolderForAdapterPosition(0);
        row.editButton.performClick();
        row.saibAdjustmentEdit.setText("3");
        row.saibAdjustmentEdit.setText(".");
        // Clears the earlier sync toast so the waits below can be met only by this save.
        ShadowToast.reset();
        row.saveButton.performClick();
        // Read right after the click, before any reply: the save applies the value to the row's
        // data at once.
        assertEquals(3.0, geography.adapter.filteredLiquidations.get(0).getSaibAdjustment(), 0);
        // The second body posted to the HO path, after the distributor edit's, comes from this
        // save.
        waitFor(flow, () -> server.store().received(LIQUIDATION + "HO").size() == 2);
        waitFor(flow, () -> "Data synced with server successfully".equals(ShadowToast.getTextOfLatestToast()));
        // a number with more decimals than the row shows is kept when the row is saved unchanged
        LiquidationAdapter.ExpandedViewHolder edited = (LiquidationAdapter.ExpandedViewHolder)
                geography.reportList.findViewHolderForAdapterPosition(0);
        edited.editButton.performClick();
        edited.retailerInventoryEdit.setText("12.345");
        ShadowToast.reset();
        edited.saveButton.performClick();
        waitFor(flow, () -> "Data synced with server successfully".equals(ShadowToast.getTextOfLatestToast()));
        LiquidationAdapter.ExpandedViewHolder saved = (LiquidationAdapter.ExpandedViewHolder)
                geography.reportList.findViewHolderForAdapterPosition(0);
        saved.editButton.performClick();
        // Saving with nothing changed is refused with a toast instead of a post.
        saved.saveButton.performClick();
        assertEquals("Change data to save it", ShadowToast.getTextOfLatestToast());
        assertEquals(12.345, geography.adapter.filteredLiquidations.get(0).getRetailerInventory(), 0);
        // The e-mail menu item opens an AlertDialog with an address field and a send button.
        shadowOf(byGeography).clickMenuItem(R.id.action_send_email);
        AlertDialog mail = ShadowAlertDialog.getLatestAlertDialog();
        EditText address = mail.findViewById(R.id.edt_email);
        // An address without @ gets the invalid-address message, and a well-formed address on
        // another domain gets the domain message; only the third address is sent.
        address.setText("ho.office");
        mail.findViewById(R.id.btn_send_email).performClick();
        flow.step();
        assertEquals("Please enter valid email id", ShadowToast.getTextOfLatestToast());
        address.setText("ho@elsewhere.com");
        mail.findViewById(R.id.btn_send_email).performClick();
        flow.step();
        assertEquals("Please enter valid domain", ShadowToast.getTextOfLatestToast());
        address.setText("ho@example.com");
        mail.findViewById(R.id.btn_send_email).performClick();
        waitFor(flow, () -> "Email sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The recorded request's "to" is a JSON string, so its toString keeps the quotes.
        assertEquals("\"ho@example.com\"", server.store().records(LIQUIDATION + "email/1001").get(0).getAsJsonObject().get("to").toString());
    }

    /** Picks Nashik's distributor Krishi Seva Kendra in the distributor view and waits for its rows. */
    static DistributorSearchFragment openDistributor(AppFlow flow, BaseLiquidationActivity_ byDistributor) throws Exception {
        // The distributor view asks for the geography first; the dialog it then opens lists
        // Nashik's two distributors.
        pickGeography(flow);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_villages);
        waitFor(flow, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Builds the first row with the adapter and clicks that row's text view.
        TextView krishiSeva = list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
        assertEquals("Krishi Seva Kendra", krishiSeva.getText().toString());
        krishiSeva.performClick();
        DistributorSearchFragment distributor = byDistributor.distributorFragment;
        // The distributor's rows are loaded once the adapter holds both products.
        waitFor(flow, () -> distributor.reportAdapter.getItemCount() == 2);
        return distributor;
    }

    /** The zone, region and territory pickers open one after another: West Zone, Pune Region, Nashik. */
    static void pickGeography(AppFlow flow) throws Exception {
        // Lets the first picker appear before it is read.
        flow.step();
        for (String[] level : new String[][]{{"Select Zone", "West Zone"}, {"Select Region", "Pune Region"},
                {"Select Territory", "Nashik"}}) {
            AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(level[0], shadowOf(picker).getTitle().toString());
            int item = Arrays.asList(shadowOf(picker).getItems()).indexOf(level[1]);
            // indexOf gives -1 for a missing name, and item > 0 fails on that and on the first
            // entry.
            assertTrue(level[1], item > 0);
            // Choosing the item and confirming opens the next level's picker, which the step then
            // lets appear.
            shadowOf(picker).clickOnItem(item);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            flow.step();
        }
    }

    /**
     * Tries at most 400 times with 25 ms sleeps, about ten seconds plus stepping, and the final
     * assertion fails with no message if the condition never held.
     */
    static void waitFor(AppFlow flow, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            flow.step();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
