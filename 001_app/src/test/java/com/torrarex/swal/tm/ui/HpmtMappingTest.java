/*
 * Maps FOs to the T01 territory's HPMT and unmaps them from the FO list screen opened from the
 * home's menu. setUp opens that list with FoSession.open, checks it holds one HPMT, Vijay More,
 * clicks his FO Mapping entry and builds the next started activity as ViewEmployeeDetailActivity_;
 * both tests then act on that detail screen. Each test ticks an FO, confirms in a dialog and waits
 * with FoSession.await until the server has recorded one request. It then checks that request's
 * JSON, the parent geography in the server's data and the FO's manager relations in the app's
 * local database.
 */
package com.torrarex.swal.tm.ui;

import static com.torrarex.swal.tm.ui.FoListTest.row;
import static com.torrarex.swal.tm.ui.FoListTest.text;
import static com.torrarex.swal.tm.ui.FoSession.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import app.dao.EmployeeDao;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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

/**
 * Map FOs to the TM's HPMT (promoter) and unmap them, from the drawer's HPMT FO Mapping (the FO
 * list screen in its HPMT mode).
 */
@RunWith(RobolectricTestRunner.class)
public class HpmtMappingTest {

    /**
     * Prefix of the app web service paths under which the server's store records received request
     * bodies.
     */
    private static final String APP = "/AppServWeb/api/AppWebService";

    private StandInServer server;
    private ViewEmployeeDetailActivity_ detail;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Signs in as T01 and opens the HPMT FO mapping list from the home's menu button.
        FOVillageMappingActivity_ list = FoSession.open("T01", R.id.btn_hpmt_fo_mapping, FOVillageMappingActivity_.class);
        GridView grid = list.findViewById(R.id.grid_view_employee);
        assertEquals(1, grid.getAdapter().getCount());
        View vijay = row(grid, 0);
        assertEquals("Vijay More", text(vijay, R.id.employee_name));
        vijay.findViewById(R.id.fo_details).performClick();
        vijay.findViewById(R.id.lnr_add_village).performClick(); // "FO Mapping"
        // The started intent is not run by itself; buildActivity with that intent and setup takes
        // the detail screen through create, start and resume, and the idle after it lets its
        // posted work finish.
        detail = Robolectric.buildActivity(ViewEmployeeDetailActivity_.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
        ProcessStatics.reset();
    }

    @Test
    public void foIsMappedToTheHpmt() throws Exception {
        assertEquals("Map FO", ((android.widget.Button) detail.findViewById(R.id.add_village)).getText().toString());
        detail.findViewById(R.id.add_village).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView available = detail.findViewById(R.id.grid_view_fos);
        // Two FOs are offered for mapping; the menu at first shows only Search.
        assertEquals(2, available.getAdapter().getCount());
        // Done shows once an FO is picked
        assertEquals(List.of("Search"), FoSession.shownMenu(detail));
        View ganesh = row(available, 0);
        assertEquals("Ganesh Pawar", text(ganesh, R.id.employee_name));
        // Ticking Ganesh's box adds Done and Cancel; shownMenu idles the looper first, so the
        // rebuilt menu is the one read.
        ganesh.findViewById(R.id.employee_check_box).performClick();
        assertEquals(List.of("Search", "Done", "Cancel"), FoSession.shownMenu(detail));
        shadowOf(detail).clickMenuItem(R.id.action_done);
        confirm();

        // await idles the main looper and sleeps between checks until the server holds one record
        // on this path, failing after 30 seconds.
        await(() -> server.store().records(APP + "/v2/hpmt-fo-mapping").size() == 1);
        JsonObject sent = server.store().records(APP + "/v2/hpmt-fo-mapping").get(0).getAsJsonObject();
        // The mapping must name HPMT 1301 at geography 31, with FO 1201 first in foEmployeeIds.
        assertEquals(1301, sent.get("hpmtEmployeeId").getAsLong());
        assertEquals(31, sent.get("hpmtGeoId").getAsLong());
        assertEquals(1201, sent.getAsJsonArray("foEmployeeIds").get(0).getAsLong());
        // In the server's data, geography 21 must now have 31 as its parent, the same id sent as
        // hpmtGeoId.
        assertEquals(31, parentOf(21));
        EmployeeDao dao = new EmployeeDao(UpDatabase.getInsatnce());
        Employee vijay = dao.findEmployeeByCode("H01");
        // Locally, employee F01 must have exactly one manager relation to the HPMT H01.
        assertEquals(1, dao.findManagerRelations(dao.findEmployeeByCode("F01"), vijay).size());
    }

    @Test
    public void mappedFoIsUnmappedBackToTheTm() throws Exception {
        GridView mapped = detail.findViewById(R.id.grid_view_fos);
        // One FO is already mapped before any change.
        assertEquals(1, mapped.getAdapter().getCount());
        // The delete action is picked before ticking, so Done sends an unmap request rather than a
        // mapping.
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        View kiran = row(mapped, 0);
        kiran.findViewById(R.id.employee_check_box).performClick();
        shadowOf(detail).clickMenuItem(R.id.action_done);
        confirm();

        await(() -> server.store().records(APP + "/v2/hpmt-fo-unmap").size() == 1);
        // The unmap request must list only FO 1204.
        assertEquals(List.of(1204L), ids(server.store().records(APP + "/v2/hpmt-fo-unmap").get(0).getAsJsonObject()));
        // In the server's data, geography 24's parent must now be 11.
        assertEquals(11, parentOf(24));
        EmployeeDao dao = new EmployeeDao(UpDatabase.getInsatnce());
        Employee f04 = dao.findEmployeeByCode("F04");
        // F04 must again have one manager relation to the current employee, the signed-in TM.
        assertEquals(1, dao.findManagerRelations(f04, dao.getCurrentEmployee()).size());
    }

    /**
     * Idles so the confirmation dialog shows, presses its OK button, then idles again so the work
     * the click posts runs before the test waits on the server.
     */
    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Long> ids(JsonObject mapping) {
        java.util.ArrayList<Long> ids = new java.util.ArrayList<>();
        // Collects the foEmployeeIds array as longs, keeping the request's order.
        mapping.getAsJsonArray("foEmployeeIds").forEach(e -> ids.add(e.getAsLong()));
        return ids;
    }

    /** The stand-in's parent geography of a field geography. */
    private long parentOf(long fieldGeoId) {
        // Holds the store's lock for the whole walk, so requests handled meanwhile cannot change
        // the relations while they are read.
        synchronized (server.store()) {
            // Searches territory T01's geographyRels for the relation whose child has the given id
            // and returns that relation's parent id.
            for (JsonElement e : server.store().data().getAsJsonObject("territories").getAsJsonObject("T01")
                    .getAsJsonArray("geographyRels")) {
                JsonObject rel = e.getAsJsonObject();
                if (rel.getAsJsonObject("childGeography").get("id").getAsLong() == fieldGeoId) {
                    return rel.getAsJsonObject("parentGeography").get("id").getAsLong();
                }
            }
        }
        // -1 when no relation has that child; no assertion above expects that value.
        return -1;
    }
}
