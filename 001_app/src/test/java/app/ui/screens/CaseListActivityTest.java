package app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.ConfirmDialogFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.ui.SfdcCaseActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Per case, the TM records which field officer serviced it (or that none did) and sends it. */
@RunWith(RobolectricTestRunner.class)
public class CaseListActivityTest {

    private static final String PATH = "/AppServWeb/api/AppWebService/v2/case-employee";

    private StandInServer server;
    /**
     * Set by open so that confirmSave can advance the same flow the screen runs in; confirmSave
     * therefore only works after open has run.
     */
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // Resets the process-wide statics after the server stops, so the next test does not
        // inherit them.
        ProcessStatics.reset();
    }

    /**
     * Launches the app for user T01 and taps the field-force button on the home; flow.until then
     * waits until the case screen is current and returns it.
     */
    private SfdcCaseActivity_ open() {
        flow = AppFlow.launch("T01");
        Activity home = flow.home();
        home.findViewById(R.id.btn_field_force).performClick();
        return flow.until(SfdcCaseActivity_.class);
    }

    /** The row of the case of this farmer, as the list shows it now. */
    private View row(CaseListActivity screen, String farmer) {
        // Builds each adapter view afresh instead of reading the ListView's children, so the row
        // reflects the adapter's current data even without a layout pass; after any change the row
        // must be fetched again, as the tests do.
        for (int i = 0; i < screen.caseAdapter.getCount(); i++) {
            View row = screen.caseAdapter.getView(i, null, screen.caseListView);
            if (farmer.equals(((TextView) row.findViewById(R.id.txt_farmer)).getText().toString())) {
                return row;
            }
        }
        // Failing here instead of returning null turns a missing farmer into a clear assertion
        // rather than a NullPointerException further on.
        throw new AssertionError(farmer + " is not listed");
    }

    private void confirmSave(CaseListActivity screen) {
        // Done only asks for confirmation; the first step lets the dialog fragment attach before
        // it is looked up, and the second runs the save the OK button starts.
        shadowOf(screen).clickMenuItem(R.id.action_done);
        flow.step();
        ConfirmDialogFragment confirm = (ConfirmDialogFragment) screen.getFragmentManager().findFragmentByTag("");
        confirm.okButton.performClick();
        flow.step();
    }

    private JsonObject sentCase(long id) {
        // Every body received on the path is scanned and parsed as a JSON array of cases, and the
        // first case with a matching id is returned; null means that case has not been sent yet,
        // which the until conditions poll for.
        for (String body : server.store().received(PATH)) {
            for (JsonElement e : com.google.gson.JsonParser.parseString(body).getAsJsonArray()) {
                if (e.getAsJsonObject().get("id").getAsLong() == id) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    @Test
    public void caseMarkedServicedByAFieldOfficerReachesTheServer() throws Exception {
        SfdcCaseActivity_ screen = open();
        assertEquals(3, screen.caseAdapter.getCount());

        shadowOf(screen).clickMenuItem(R.id.action_edit);
        assertTrue(screen.editMode);
        row(screen, "Ramesh Shinde").findViewById(R.id.txt_fo).performClick();
        Dialog foPicker = ShadowDialog.getLatestDialog();
        ListView fos = foPicker.findViewById(R.id.list_villages);
        // The picker lists officers by their display label, so the position is found by matching
        // that label rather than assumed.
        int f01 = -1;
        for (int i = 0; i < fos.getAdapter().getCount(); i++) {
            if ("Ganesh Pawar".equals(String.valueOf(fos.getAdapter().getItem(i)))) {
                f01 = i;
            }
        }
        fos.performItemClick(null, f01, f01);
        assertEquals("Ganesh Pawar", ((TextView) row(screen, "Ramesh Shinde").findViewById(R.id.txt_fo)).getText().toString());

        confirmSave(screen);
        // The send is asynchronous; waiting for the recorded body keeps the assertions below from
        // racing the upload.
        flow.until(() -> sentCase(7001) != null);
        assertFalse(screen.editMode);

        JsonObject sent = sentCase(7001);
        assertEquals("SERVICED", sent.get("caseService").getAsString());
        assertEquals("T01", sent.get("createdBy").getAsString());
        JsonArray rels = sent.getAsJsonArray("caseEmployeeRels");
        assertEquals(1, rels.size());
        assertEquals("F01", rels.get(0).getAsJsonObject().get("employeeCode").getAsString());
        // Only edited cases are sent: case 7002 was left alone, so no body carries it.
        assertEquals(null, sentCase(7002));
    }
    @Test
    public void caseNotServicedButConvertedLeavesTheListAndIsStillSent() throws Exception {
        SfdcCaseActivity_ screen = open();
        shadowOf(screen).clickMenuItem(R.id.action_edit);
        View row = row(screen, "Prakash Sonawane");
        // Conversion cannot be ticked until the case is marked as not serviced; the row is fetched
        // again after that choice to see its new state.
        assertFalse(row.findViewById(R.id.chk_convert).isClickable());
        row.findViewById(R.id.txt_fo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_noService).performClick();
        row = row(screen, "Prakash Sonawane");
        assertEquals("Not Serviced", ((TextView) row.findViewById(R.id.txt_fo)).getText().toString());
        row.findViewById(R.id.chk_convert).performClick();

        confirmSave(screen);
        flow.until(() -> sentCase(7003) != null);
        // The list started with three cases; the converted, not-serviced one drops out after the
        // save, leaving two.
        assertEquals(2, screen.caseAdapter.getCount());
        JsonObject sent = sentCase(7003);
        assertEquals("NOT_SERVICED", sent.get("caseService").getAsString());
        assertTrue(sent.get("convert").getAsBoolean());
        // A not-serviced case still carries one relation entry, but with no employee code in it.
        assertEquals(null, sent.getAsJsonArray("caseEmployeeRels").get(0).getAsJsonObject().get("employeeCode"));
    }
}
