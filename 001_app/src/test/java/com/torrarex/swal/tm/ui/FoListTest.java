/*
 * Exercises T01's FO list. It checks that the grid shows two FOs with Ganesh Pawar at position 0,
 * then runs the dial intent, the termination and replacement requests with their stored
 * FoOperations rows, and the release of a deputed FO. Each test opens the list through
 * FoSession.open against a fresh StandInServer and waits with FoSession.await for server records
 * and local rows that arrive off the main thread. The static helpers row, text and operations are
 * shared with FoDeputeTest.
 */
package com.torrarex.swal.tm.ui;

import static com.torrarex.swal.tm.ui.FoSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dao.EmployeeDao;
import app.model.BaseModel;

import com.google.gson.JsonObject;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.model.FoOperations;

import standin.StandInServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The TM's FO list: call an FO, open its options, and the requests on it (terminate, replace, release). */
@RunWith(RobolectricTestRunner.class)
public class FoListTest {

    /**
     * Base path of the service receiving the terminate and replace requests.
     */
    private static final String FO = "/AppServWeb/api/FOMobilityAppWebService";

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
    public void foIsCalledAndTerminatedFromTheList() throws Exception {
        FOVillageMappingActivity_ list = FoSession.open("T01", R.id.btn_sub_menu_fo_mapping, FOVillageMappingActivity_.class);
        GridView grid = list.findViewById(R.id.grid_view_employee);
        assertEquals(2, grid.getAdapter().getCount());
        View ganesh = row(grid, 0);
        assertEquals("Ganesh Pawar", text(ganesh, R.id.employee_name));

        ganesh.findViewById(R.id.employee_contact_info).performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Tapping the contact info starts a dial intent carrying the FO's number, not a direct
        // call.
        assertEquals("tel:9800001201", dial.getDataString());

        ganesh.findViewById(R.id.fo_details).performClick();
        // fo_details reveals the options panel that holds the request entries.
        assertEquals(View.VISIBLE, ganesh.findViewById(R.id.fo_mapping_options).getVisibility());
        ganesh.findViewById(R.id.lnr_fo_deactivation).performClick();
        // Terminating takes two dialogs: a yes or no confirmation, then a reasons list shown after
        // idling.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(reasons).clickOnItem(2); // "Poor performance"
        // Both the server record and the local FoOperations row must exist; either one can land
        // first, so the test waits for both.
        await(() -> server.store().records(FO + "/fo-terminate").size() == 1
                && operations() == 1);

        JsonObject sent = server.store().records(FO + "/fo-terminate").get(0).getAsJsonObject();
        // The body names the FO by id 1201 and the TM by id 1101, the same ids that appear in
        // FoDeputeTest's paths.
        assertEquals(1201, sent.getAsJsonObject("fo").get("id").getAsLong());
        assertEquals(1101, sent.getAsJsonObject("tm").get("id").getAsLong());
        assertEquals("Poor performance", sent.get("reason").getAsString());
        List<FoOperations> kept = BaseModel.findAll(FoOperations.class);
        assertEquals("TERMINATION", kept.get(0).getRequestType());
        assertEquals("Ganesh Pawar", kept.get(0).getFromFO().getName());
        // The success dialog appears after the request completes, so its message is polled too.
        await(() -> "Termination request sent successfully".equals(message(ShadowAlertDialog.getLatestAlertDialog())));
        // A freshly built cell reflects the pending TERMINATION operation now stored locally.
        View updated = row(grid, 0);
        assertEquals("TERMINATION", text(updated, R.id.txt_operation_type));
        assertEquals("PENDING", text(updated, R.id.txt_operation_status));
    }

    @Test
    public void replacementRequestNamesTheFoTakingOver() throws Exception {
        FOVillageMappingActivity_ list = FoSession.open("T01", R.id.btn_sub_menu_fo_mapping, FOVillageMappingActivity_.class);
        View ganesh = row((GridView) list.findViewById(R.id.grid_view_employee), 0);
        ganesh.findViewById(R.id.fo_details).performClick();
        ganesh.findViewById(R.id.lnr_fo_replacement).performClick();
        FoReplacementActivity replacement = Robolectric.buildActivity(FoReplacementActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView candidates = replacement.findViewById(R.id.rv_replacement_list);
        // The RecyclerView has no view holders until it is measured and laid out; measuring with 0
        // gives unspecified specs, and layout then fills a 1080 by 1920 area.
        candidates.measure(0, 0);
        candidates.layout(0, 0, 1080, 1920);
        // The list offers one candidate, Sneha Jadhav, the other FO of the two in T01.
        assertEquals(1, candidates.getAdapter().getItemCount());
        View sneha = candidates.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Sneha Jadhav", text(sneha, R.id.txt_emp_name));
        sneha.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> operations() == 1);

        JsonObject sent = server.store().records(FO + "/replace-fo").get(0).getAsJsonObject();
        // fromFO is the FO being replaced (1201) and toFO the one taking over (1202).
        assertEquals(1201, sent.getAsJsonObject("fromFO").get("id").getAsLong());
        assertEquals(1202, sent.getAsJsonObject("toFO").get("id").getAsLong());
        assertEquals("T01", sent.getAsJsonObject("tmData").get("code").getAsString());
        FoOperations kept = BaseModel.findAll(FoOperations.class).get(0);
        assertEquals("REPLACEMENT", kept.getRequestType());
        assertEquals("Sneha Jadhav", kept.getToFO().getName());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Replacement request sent successfully", message(done));
        // OK on the success dialog finishes the replacement screen.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(replacement.isFinishing());
    }

    @Test
    public void deputedFoIsReleased() throws Exception {
        // Marks F02 deputed on the server before the list opens, so the list's first data already
        // shows her with a Release button at position 1.
        synchronized (server.store()) {
            FoDeputeTest.employee(server, "F02").addProperty("deputed", true);
        }
        FOVillageMappingActivity_ list = FoSession.open("T01", R.id.btn_sub_menu_fo_mapping, FOVillageMappingActivity_.class);
        View sneha = row((GridView) list.findViewById(R.id.grid_view_employee), 1);
        assertEquals("Release", text(sneha, R.id.deput_btn_txt));
        sneha.findViewById(R.id.fo_details).performClick();
        // On a deputed FO the depute entry releases her, which calls undepute for TM 1101 and FO
        // 1202.
        sneha.findViewById(R.id.lnr_depute).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        String path = "/AppServWeb/api/AppWebService/v2/undepute/1101/1202";
        await(() -> server.store().records(path).size() == 1);
        // geographyId is read as a string, so "22" matches whether the body holds it as text or as
        // a number.
        assertEquals("22", server.store().records(path).get(0).getAsJsonObject().get("geographyId").getAsString());
        assertEquals(false, FoDeputeTest.employee(server, "F02").get("deputed").getAsBoolean());
        // After the release the list starts itself again to show the new state.
        assertEquals(FOVillageMappingActivity_.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Wraps the checked SQLException in an AssertionError so the count can be used inside await
     * lambdas.
     */
    static long operations() {
        try {
            return BaseModel.count(FoOperations.class);
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Passing a null convertView makes the adapter build a new cell from its current data on every
     * call, so a later call shows updated rows; the cell is not attached to the grid, but its
     * click listeners still fire.
     */
    static View row(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * String.valueOf turns a null message into "null", so the equals checks in await do not throw
     * before the dialog is shown.
     */
    static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }
}
