/*
 * Covers the FO onboarding list for T01: narrowing it with a name search and then the filter
 * screen, submitting a new onboarding request with six document photos, and resending an
 * RM-rejected request after an edit. Screens launched for a result are built by hand from the
 * recorded intent, and their result is handed back with receiveResult. A local await idles the
 * main looper while polling, so posted callbacks and asynchronous loads finish. pickPhotos, and
 * photo under it, must run before Done so every photo slot is filled.
 */
package com.torrarex.swal.tm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.ui.customfilter.FilterActivity;

import standin.StandInServer;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** FO onboarding list with its filter, and a new onboarding request with its six document photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the photos are decoded as on a device (a JVM of its own: pom, native-graphics)
public class FoOnboardingTest {

    /**
     * One multipart endpoint serves both new requests and resent edits.
     */
    private static final String SUBMIT = "/AppServWeb/api/FOMobilityAppWebService/fo-onboard-new";

    private StandInServer server;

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
    public void onboardingListIsFilteredByStatusThroughTheFilterScreen() throws Exception {
        FaOnboardingActivity list = FoSession.open("T01", R.id.btn_sub_menu_fo_onboarding, FaOnboardingActivity.class);
        GridView grid = list.findViewById(R.id.grid_view_employee);
        // The list loads asynchronously, so the adapter can still be null when the screen first
        // appears.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("Kavita Bhosale", name(grid, 0));
        assertEquals("Rahul Gaikwad", name(grid, 1));
        // a name search first: the filter's rows then replace its result
        list.searchView.setQuery("Rahul", false);
        await(() -> grid.getAdapter().getCount() == 1);

        // The filter screen is started for a result; its intent is kept so the result can be
        // delivered back to the list by hand.
        shadowOf(list).clickMenuItem(R.id.filter);
        Intent toFilter = shadowOf(list).getNextStartedActivityForResult().intent;
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, toFilter).setup().get();
        RecyclerView categories = filter.findViewById(R.id.filter_dialog_listview);
        // Without a measure and layout pass the RecyclerView creates no view holders to click.
        layout(categories);
        // The status values are looked up by name so the test does not depend on their order.
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        RecyclerView statuses = filter.findViewById(R.id.filter_value_listview);
        layout(statuses);
        int rejectedByRm = filter.statusNames.indexOf("REJECTED BY RM");
        statuses.findViewHolderForAdapterPosition(rejectedByRm).itemView.performClick();
        filter.findViewById(R.id.btn_filter).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());

        // Delivering the result makes the list refilter behind a loading dialog; once it hides,
        // the "Rahul" search result is replaced by the single RM-rejected entry, Kavita Bhosale.
        shadowOf(list).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Kavita Bhosale", name(grid, 0));
    }

    @Test
    public void newOnboardingRequestIsSentWithItsSixDocumentsAndListed() throws Exception {
        FaOnboardingActivity list = FoSession.open("T01", R.id.btn_sub_menu_fo_onboarding, FaOnboardingActivity.class);
        GridView grid = list.findViewById(R.id.grid_view_employee);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        list.findViewById(R.id.fab_add_fo).performClick();
        Intent toForm = shadowOf(list).getNextStartedActivityForResult().intent;
        // The controller is kept alongside the form, whose result code is checked after
        // submission.
        ActivityController<AddFoActivity> controller = Robolectric.buildActivity(AddFoActivity.class, toForm).setup();
        AddFoActivity form = controller.get();

        type(form, R.id.edt_first_name, "Nitin");
        type(form, R.id.edt_last_name, "Shelar");
        type(form, R.id.edt_mobile_number, "9811122233");
        type(form, R.id.edt_email, "nitin.s@mail.example");
        type(form, R.id.edt_pan_card_number, "CDEPS3456M");
        type(form, R.id.edt_adhar_card_number, "456734568901");
        type(form, R.id.edt_bank_account_number, "000323456781");
        type(form, R.id.edt_bank_ifsc_code, "SBIN0005678");
        type(form, R.id.edt_salary, "16000");
        type(form, R.id.edt_emergency_contact_name, "Meena Shelar");
        type(form, R.id.edt_emergency_contact_number, "9811122234");
        ((EditText) form.findViewById(R.id.edt_date_of_joining)).setText("2-JAN-2026");
        ((EditText) form.findViewById(R.id.edt_date_of_birth)).setText("9-SEP-1997");

        pickPhotos(form);

        // Done validates the form and sends it; the form finishes itself once the request
        // completes.
        shadowOf(form).clickMenuItem(R.id.action_done);
        await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // records holds the parsed request data, while received below holds the raw multipart
        // body.
        JsonArray kept = server.store().records(SUBMIT);
        assertEquals(1, kept.size());
        JsonObject request = kept.get(0).getAsJsonObject();
        assertEquals("Nitin", request.get("firstName").getAsString());
        assertEquals("456734568901", request.get("aadharNo").getAsString());
        assertEquals("PENDING_WITH_RM", request.get("requestStatus").getAsString());
        String body = server.store().received(SUBMIT).get(0);
        // Six photo parts plus the JSON part must each appear as a named multipart field.
        for (String part : new String[]{"panFront", "panBack", "adharFront", "adharBack", "passFront", "passBack", "requestData"}) {
            assertTrue(part, body.contains("name=\"" + part + "\""));
        }

        // A RESULT_OK reloads the list, which grows from 2 to 3 with the new FO at position 1.
        shadowOf(list).receiveResult(toForm, Activity.RESULT_OK, new Intent());
        await(() -> grid.getAdapter().getCount() == 3);
        assertEquals("Nitin Shelar", name(grid, 1));
    }

    @Test
    public void rejectedRequestIsEditedAndSentBackToTheRm() throws Exception {
        FaOnboardingActivity list = FoSession.open("T01", R.id.btn_sub_menu_fo_onboarding, FaOnboardingActivity.class);
        GridView grid = list.findViewById(R.id.grid_view_employee);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        View kavita = grid.getAdapter().getView(0, null, grid);
        // Kavita's request is the one rejected by the RM, so her cell offers the edit button.
        assertEquals(View.VISIBLE, kavita.findViewById(R.id.edit_fo).getVisibility());
        kavita.findViewById(R.id.edit_fo).performClick();
        Intent toForm = shadowOf(list).getNextStartedActivityForResult().intent;
        AddFoActivity form = Robolectric.buildActivity(AddFoActivity.class, toForm).setup().get();
        // The form fills its fields from the stored request asynchronously, so the PAN field is
        // polled before any edit.
        await(() -> "BCDPB2345L".equals(((EditText) form.findViewById(R.id.edt_pan_card_number)).getText().toString()));
        assertEquals("Kavita", ((EditText) form.findViewById(R.id.edt_first_name)).getText().toString());

        // Only the PAN changes, from BCDPB2345L to BCDPB2345Q.
        type(form, R.id.edt_pan_card_number, "BCDPB2345Q");
        pickPhotos(form);
        shadowOf(form).clickMenuItem(R.id.action_done);
        await(form::isFinishing);

        JsonObject request = server.store().records(SUBMIT).get(0).getAsJsonObject();
        // The resent body keeps the request's id 982 and goes back to PENDING_WITH_RM.
        assertEquals(982, request.get("id").getAsLong());
        assertEquals("BCDPB2345Q", request.get("panNo").getAsString());
        assertEquals("PENDING_WITH_RM", request.get("requestStatus").getAsString());
        shadowOf(list).receiveResult(toForm, Activity.RESULT_OK, new Intent());
        // The list keeps 2 rows, since an edit replaces the request rather than adding one, and
        // the status is shown with spaces.
        await(() -> grid.getAdapter().getCount() == 2
                && "PENDING WITH RM".equals(((TextView) grid.getAdapter().getView(0, null, grid)
                        .findViewById(R.id.txt_request_status)).getText().toString()));
    }

    /** The six document photos, each from the gallery through the form's image picker. */
    private static void pickPhotos(AddFoActivity form) throws Exception {
        // Each slot is handled the same way: its tap opens a source dialog and the chosen source
        // starts a chooser for a result.
        int[] slots = {R.id.iv_pan_front_photo, R.id.iv_pan_back_photo, R.id.iv_aadhaar_front_photo,
                R.id.iv_aadhaar_back_photo, R.id.iv_passbook_front_photo, R.id.iv_passbook_back_photo};
        for (int slot : slots) {
            form.findViewById(slot).performClick();
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // Gallery
            Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
            // The gallery result is delivered by hand with the photo's file URI as its data.
            shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo()));
        }
    }

    /** A picture in the device's storage, as the gallery would hand it back. */
    private static Uri photo() throws Exception {
        // The same cache file is rewritten on each call; a 40 by 30 RGB image is encoded as JPEG
        // through ImageIO, so the app decodes a real image file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "document.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "jpg", file);
        return Uri.fromFile(file);
    }

    private static String name(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.employee_name)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void layout(View view) {
        // Exact specs give a full 1080 by 1920 screen, so the RecyclerView binds holders for its
        // visible positions.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Checks the condition first, then idles the main looper and sleeps 20 ms between tries; after
     * 30 seconds it fails with "timed out".
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
