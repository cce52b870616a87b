/*
 * Each test drives the app under Robolectric against a StandInServer started fresh and stopped
 * afterwards, with ProcessStatics.reset so process-wide state from one test does not reach the
 * next. The first test launches as R01, answers the territory picker, waits for the TM home and
 * then checks the second authenticate request, the stored preferences and the rows of each synced
 * model. The second test cuts the saved zip to half its bytes, marks the sync PAUSED and presses
 * play/pause, expecting the download to finish with the same bytes the server holds.
 * territoryPicker and all read the latest dialog and the database.
 */
package com.torrarex.swal.tm.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import app.common.Preferences;
import app.db.AppPreferences;
import app.model.BaseModel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.core.UpNotification;
import com.torrarex.swal.tm.core.UpRetailer;
import com.torrarex.swal.tm.core.UpValueOfBusiness;
import com.torrarex.swal.tm.model.AssignedTerritory;
import com.torrarex.swal.tm.model.ReasonMasterList;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The first sync downloads the zip, unpacks it, stores every section and opens the role's home. */
@RunWith(RobolectricTestRunner.class)
public class SyncCallActivityTest {

    /**
     * The server store records each body posted here in arrival order, so a test can pick one
     * login by its index.
     */
    private static final String AUTH = "/AppServWeb/api/AppWebService/v2/authenticate";
    /**
     * Given as a class name string because untilStarted matches the started activity by name.
     */
    private static final String TM_HOME = "com.torrarex.swal.tm.ui.HomeScreenTabActivity";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // Runs after the server stops, so nothing the app keeps in static fields carries into the
        // next test's login.
        ProcessStatics.reset();
    }

    @Test
    public void anRmPicksATerritoryAndItsDataIsStored() throws Exception {
        AppFlow flow = AppFlow.launch("R01");
        // Both conditions are needed: the sync screen must be current and a list dialog must be
        // showing, since territoryPicker returns null for a dialog without a list.
        flow.until(() -> flow.current() instanceof SyncCallActivity && territoryPicker() != null);
        AlertDialog picker = territoryPicker();
        assertEquals("[R01 - Pune Region, T01 - Nashik, T02 - Ahmednagar]",
                Arrays.toString(shadowOf(picker).getItems()));

        // Index 1 is the second entry, "T01 - Nashik"; index 0 is the region itself.
        shadowOf(picker).clickOnItem(1);
        flow.untilStarted(TM_HOME);

        // get(1) is the second authenticate body; the test expects it to log in as the chosen
        // territory while carrying the RM's code.
        JsonObject loginAs = JsonParser.parseString(server.store().received(AUTH).get(1)).getAsJsonObject();
        assertEquals("T01", loginAs.get("username").getAsString());
        assertEquals("R01", loginAs.get("rmCode").getAsString());
        // The sync URL keeps the RM's code in its path even though the session now belongs to T01.
        assertTrue(AppPreferences.getInstance().getSyncUrl().contains("/sync-data-rm-tm/1101/R01?lastSyncTime="));
        assertEquals("COMPLETED", Preferences.getInstance().get("syncDataStatus", ""));
        assertEquals("T01", AppPreferences.getInstance().get("previousTerritory", ""));
        assertEquals("T01", UpCoreSystem.getEmployee().getEmployeeCode());
        assertEquals("TM", UpCoreSystem.getEmployee().getRole());
        // all() sorts the values, so each expected string is in sorted order whatever order the
        // database returns.
        assertEquals("[R01, T01, T02]", all(AssignedTerritory.class, AssignedTerritory::getCode));
        assertEquals("[C1001, C1002]", all(UpDistributor.class, UpDistributor::getCustomerCode));
        assertEquals("[Patil Krishi Bhandar, Sinnar Agro Point]", all(UpRetailer.class, UpRetailer::getShopName));
        assertEquals("[M001, M002, M003]", all(NsfProduct.class, NsfProduct::getCode));
        assertEquals("[Your monthly target plan for this month is approved.]",
                all(UpNotification.class, UpNotification::getMessage));
        assertEquals(4, BaseModel.count(ReasonMasterList.class));
        assertEquals("[T01 R01 Z01]", all(UpValueOfBusiness.class,
                v -> v.getTerritoryCode() + " " + v.getRegionCode() + " " + v.getZoneCode()));
    }

    @Test
    public void aPausedDownloadResumesFromTheBytesAlreadySaved() throws Exception {
        // Launching as T01 shows no picker, and the full sync runs once before the TM home starts.
        AppFlow flow = AppFlow.launch("T01");
        flow.untilStarted(TM_HOME);
        // The cast relies on the sync screen still being current after it has started the home.
        SyncCallActivity sync = (SyncCallActivity) flow.current();
        String zipUrl = (String) Preferences.getInstance().get("zip_url", "");
        // The server's file name is the last path segment of the stored zip URL, for example
        // "…/files/a.zip" gives "a.zip".
        byte[] whole = server.store().file(zipUrl.substring(zipUrl.lastIndexOf('/') + 1));
        File zip = new File(sync.zipPath);
        // After the first sync the local zip matches the served bytes exactly.
        assertArrayEquals(whole, Files.readAllBytes(zip.toPath()));

        // the download stopped halfway
        try (FileOutputStream out = new FileOutputStream(zip)) {
            // A new FileOutputStream without append truncates the file, so a 1000-byte zip is left
            // with its first 500 bytes.
            out.write(whole, 0, whole.length / 2);
        }
        Preferences.getInstance().put("syncDataStatus", "PAUSED");
        // With the status set to PAUSED, this click is expected to continue the download from the
        // half already on disk.
        sync.playPauseButton.performClick();
        flow.untilStarted(TM_HOME);

        // The file must equal the whole zip again, so the saved half plus the downloaded rest must
        // add up to exactly the served bytes.
        assertArrayEquals(whole, Files.readAllBytes(zip.toPath()));
        assertEquals("COMPLETED", Preferences.getInstance().get("syncDataStatus", ""));
    }

    private static AlertDialog territoryPicker() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog without a list view, such as a plain message, counts as no picker, so the wait
        // above keeps polling.
        return dialog != null && dialog.getListView() != null ? dialog : null;
    }

    private static <T extends BaseModel> String all(Class<T> model, Function<T, String> field) throws Exception {
        List<String> values = new ArrayList<>();
        for (T t : BaseModel.findAll(model)) {
            values.add(field.apply(t));
        }
        // A null comparator sorts by natural String order.
        values.sort(null);
        return values.toString();
    }
}
