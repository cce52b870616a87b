/*
 * The TM opens the demo material screen from the home of a T01 flow, picks a field officer and
 * adds products with quantities through AddProductDialog before submitting. One test checks that
 * two products reach the server as two rows and are saved locally as Inventory rows. The other
 * checks the refusals: no product before an FO, a quantity of 0 or empty, and a submit with no
 * products. pick and addProduct wrap the dialog steps and call flow.step after each click so that
 * the work posted by that click runs first.
 */
package com.torrarex.swal.tm.ui.demometerial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListAdapter;

import app.model.BaseModel;
import app.product.dialog.AddProductDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.model.Inventory;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The TM allots demo material (products with quantities) to one of their field officers. */
@RunWith(RobolectricTestRunner.class)
public class DemoMaterialActivityTest {

    /**
     * The server store records one row per allotted product posted to this path.
     */
    private static final String PATH = "/AppServWeb/api/AppWebService/v2/allot-products";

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

    private DemoMaterialActivity open() {
        flow = AppFlow.launch("T01");
        Activity home = flow.home();
        home.findViewById(R.id.btn_demo_material).performClick();
        // Returns the demo material screen once the flow has it current.
        return flow.until(DemoMaterialActivity.class);
    }

    /** Picks the item with this text in the list dialog showing now. */
    private void pick(String text) {
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = picker.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched on their String.valueOf text, so the item's toString must equal
            // the shown name.
            if (text.equals(String.valueOf(items.getItem(i)))) {
                shadowOf(picker).clickOnItem(i);
                // Step the flow so that the choice takes effect before the caller goes on; only
                // the first match is clicked.
                flow.step();
                return;
            }
        }
        // A name that no item shows fails the test instead of picking another item.
        throw new AssertionError(text + " is not offered");
    }

    /**
     * Returns the dialog so a caller can check it stayed open after a refused quantity.
     */
    private AddProductDialog addProduct(DemoMaterialActivity screen, String brand, String quantity) {
        screen.addProductButton.performClick();
        AddProductDialog dialog = (AddProductDialog) ShadowDialog.getLatestDialog();
        dialog.productListButton.performClick();
        pick(brand);
        dialog.quantityInput.setText(quantity);
        dialog.submitButton.performClick();
        flow.step();
        return dialog;
    }

    @Test
    public void allotmentOfTwoProductsReachesTheServerAndItsRowsAreSaved() throws Exception {
        DemoMaterialActivity screen = open();
        // The product button opens the FO picker that pick answers.
        screen.productButton.performClick();
        pick("Ganesh Pawar");
        addProduct(screen, "Fieldguard", "5");
        addProduct(screen, "Cropshield", "2");
        assertEquals(2, screen.allottedItems.size());

        shadowOf(screen).clickMenuItem(R.id.action_submit);
        // Submission ends with this toast, so the test waits for it before reading the store.
        flow.until(() -> "Material allotted successfully".equals(ShadowToast.getTextOfLatestToast()));

        JsonArray kept = server.store().records(PATH);
        assertEquals(2, kept.size());
        List<String> sent = new ArrayList<>();
        for (int i = 0; i < kept.size(); i++) {
            JsonObject row = kept.get(i).getAsJsonObject();
            assertEquals("F01", row.get("foEmployeeCode").getAsString());
            assertEquals("T01", row.get("tmEmployeeCode").getAsString());
            // Each sent row becomes "code=units", for example "X=5" for a product coded X with 5
            // units, to compare with the saved rows.
            sent.add(row.get("materialCode").getAsString() + "=" + row.get("unitsAllotted").getAsString());
        }
        List<Inventory> saved = BaseModel.findAll(Inventory.class);
        assertEquals(2, saved.size());
        for (Inventory row : saved) {
            assertEquals("F01", row.foEmployeeCode);
            assertNotNull(row.createdDate);
            // Each local Inventory row must match one sent row, whatever order the two lists are
            // in.
            assertEquals(true, sent.contains(row.materialGrpCode + "=" + row.unitsAllotted));
        }
    }

    @Test
    public void productsNeedAFieldOfficerFirstAndAQuantityAboveZero() throws Exception {
        DemoMaterialActivity screen = open();
        screen.addProductButton.performClick();
        // Adding a product is refused until an FO has been picked.
        assertEquals("Please select FO before adding products.", ShadowToast.getTextOfLatestToast());

        screen.productButton.performClick();
        pick("Ganesh Pawar");
        AddProductDialog dialog = addProduct(screen, "Fieldguard", "0");
        // A quantity of 0 is refused with a toast, the dialog stays open and nothing is added.
        assertEquals("Please add quantity.", ShadowToast.getTextOfLatestToast());
        assertEquals(true, dialog.isShowing());
        assertEquals(0, screen.allottedItems.size());

        // An empty quantity is refused with the same toast.
        dialog.quantityInput.setText("");
        dialog.submitButton.performClick();
        assertEquals("Please add quantity.", ShadowToast.getTextOfLatestToast());

        shadowOf(screen).clickMenuItem(R.id.action_submit);
        // Submitting with no products is refused before anything is sent.
        assertEquals("Please add products", ShadowToast.getTextOfLatestToast());
    }
}
