package com.torrarex.swal.tm.ui;

import static com.torrarex.swal.tm.ui.FoListTest.row;
import static com.torrarex.swal.tm.ui.FoSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import app.dao.EmployeeDao;

import com.google.gson.JsonObject;
import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.Employee;

import standin.StandInServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Depute or transfer an FO to another territory, from its row in the FO list. */
@RunWith(RobolectricTestRunner.class)
public class FoDeputeTest {

    /**
     * Base path of the service holding the depute, undepute and transfer endpoints; the trailing
     * 1101/1201 in the paths below are the TM and FO ids that FoListTest sees in the terminate
     * request.
     */
    private static final String APP = "/AppServWeb/api/AppWebService";

    private StandInServer server;
    /**
     * Set by openAction, then reused by the test body to drive a later sync from the same launched
     * app.
     */
    private AppFlow flow;
    private Activity home;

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
    public void foIsDeputedToAnotherTerritory() throws Exception {
        ViewEmployeeDetailActivity_ detail = openAction(R.id.lnr_depute);
        pickTerritoryAndConfirm(detail);

        // Server calls run off the main thread, so the test polls until exactly one request has
        // been recorded.
        await(() -> server.store().records(APP + "/v2/depute/1101/1201").size() == 1);
        assertEquals(12, server.store().records(APP + "/v2/depute/1101/1201").get(0).getAsJsonObject()
                .get("newTMId").getAsLong());
        assertTrue(employee(server, "F01").get("deputed").getAsBoolean());
        // Confirming sends the detail screen back to the FO list; the intent is kept so the list
        // can be built after the next sync.
        Intent toList = shadowOf(detail).getNextStartedActivity();
        assertEquals(FOVillageMappingActivity_.class.getName(), toList.getComponent().getClassName());

        // the home's next sync carries the FO with his field: he stays on the TM's list, to be released
        shadowOf(home).clickMenuItem(R.id.action_differential_call);
        flow.until(() -> status("F01") != Employee.STATUS_DEPUTED);
        // Built only after the sync, so the grid reads the refreshed database.
        FOVillageMappingActivity_ list = Robolectric.buildActivity(FOVillageMappingActivity_.class, toList).setup().get();
        View ganesh = row((GridView) list.findViewById(R.id.grid_view_employee), 0);
        assertEquals("Ganesh Pawar", FoListTest.text(ganesh, R.id.employee_name));
        // A deputed FO's button reads "Release" rather than offering another depute.
        assertEquals("Release", FoListTest.text(ganesh, R.id.deput_btn_txt));
    }

    @Test
    public void transferEndsTheTmsRelationTodayAndMovesTheFo() throws Exception {
        ViewEmployeeDetailActivity_ detail = openAction(R.id.lnr_transfer);
        pickTerritoryAndConfirm(detail);

        await(() -> server.store().records(APP + "/v2/transfer/1101/1201").size() == 1);
        assertEquals("TRANSFERRED", employee(server, "F01").get("status").getAsString());
        // The local database marks the FO as transferred too, not just the server.
        Employee f01 = new EmployeeDao(UpDatabase.getInsatnce()).findEmployeeByCode("F01");
        assertEquals(Employee.STATUS_TRANSFERRED, f01.getStatus());
        EmployeeDao dao = new EmployeeDao(UpDatabase.getInsatnce());
        // The relation to the current TM is closed at the end of today, as returned by
        // getTodayEndMillis.
        assertEquals(app.report2.DateUtils.getTodayEndMillis(),
                (long) dao.findManagerRelations(f01, dao.getCurrentEmployee()).get(0).getTo());
        // received is the raw request log, so this shows the transfer made no depute call along
        // the way.
        assertFalse(server.store().received(APP + "/v2/depute/1101/1201").size() > 0);

        // back on the FO list: the FO's relation with the TM now ends inside this month, shown as a pending
        // transfer and not transferable again
        FOVillageMappingActivity_ list = Robolectric.buildActivity(FOVillageMappingActivity_.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View ganesh = row((GridView) list.findViewById(R.id.grid_view_employee), 0);
        // The row's operation type now shows the transfer string, marking a pending transfer.
        assertEquals(list.getString(R.string.transfer), FoListTest.text(ganesh, R.id.txt_operation_type));
        ganesh.findViewById(R.id.lnr_transfer).performClick();
        // Idle so the toast posted by the click is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ganesh Pawar is already transferred", ShadowToast.getTextOfLatestToast());
    }

    /** The FO list, Ganesh Pawar's options, and one of them: depute or transfer. */
    private ViewEmployeeDetailActivity_ openAction(int option) {
        // A fresh launch of territory T01, synced before the FO mapping button is pressed.
        flow = AppFlow.launch("T01");
        home = flow.homeSynced();
        home.findViewById(R.id.btn_sub_menu_fo_mapping).performClick();
        FOVillageMappingActivity_ list = flow.until(FOVillageMappingActivity_.class);
        View ganesh = row((GridView) list.findViewById(R.id.grid_view_employee), 0);
        // fo_details opens the row's options panel, which holds the depute and transfer entries.
        ganesh.findViewById(R.id.fo_details).performClick();
        ganesh.findViewById(option).performClick();
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        // The list only records the started intent, so the detail screen is built by hand; the
        // idle that follows runs work it posted during setup.
        ViewEmployeeDetailActivity_ detail = Robolectric.buildActivity(ViewEmployeeDetailActivity_.class, toDetail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    private static void pickTerritoryAndConfirm(ViewEmployeeDetailActivity_ detail) {
        ListView territories = detail.findViewById(R.id.territory_list);
        // Exactly one territory is offered, so item 0 is the only possible target.
        assertEquals(1, territories.getAdapter().getCount());
        territories.performItemClick(territories.getAdapter().getView(0, null, territories), 0, 0);
        // Selecting a territory swaps the menu to Done and Cancel.
        assertEquals(List.of("Done", "Cancel"), FoSession.shownMenu(detail));
        shadowOf(detail).clickMenuItem(R.id.action_done);
        shadowOf(Looper.getMainLooper()).idle();
        // Done opens a confirmation dialog; its OK button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    /** The FO's status as the app stored it. */
    private static int status(String code) {
        // SQLException is checked, so it is wrapped in an AssertionError to let status be called
        // inside the lambda given to flow.until.
        try {
            return new EmployeeDao(UpDatabase.getInsatnce()).findEmployeeByCode(code).getStatus();
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Searches T01's employees array in the server's data under the store lock and returns the
     * matching JsonObject itself, so callers can change the server's row, as FoListTest does with
     * deputed; it returns null when no employee has that code.
     */
    static JsonObject employee(StandInServer server, String code) {
        synchronized (server.store()) {
            for (com.google.gson.JsonElement e : server.store().data().getAsJsonObject("territories")
                    .getAsJsonObject("T01").getAsJsonArray("employees")) {
                if (code.equals(e.getAsJsonObject().get("code").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
