package app.belrara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import app.dao.BelraRaRepository;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.belrara.ui.BelraRaActivity_;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.BelraRa;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The TM plans the month's activities of his field staff and submits them. */
@RunWith(RobolectricTestRunner.class)
public class BeatPlanTest {

    /**
     * The path T01's plan is posted to; the HPMT test swaps the trailing 1101 for 1301 to get
     * H01's path.
     */
    private static final String BEAT_PLAN = "/AppServWeb/api/AppWebService/beat-plan/1101";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears static singletons so the next test starts as a new process would.
        ProcessStatics.reset();
    }

    /** From the TM home's drawer into the current month's plan, in edit mode, the per-FO list showing. */
    private BelraRaActivity_ openPlan(AppFlow flow) {
        // The order matters: open the screen, let one step run so the fragment is ready, switch to
        // the per-FO view, then enter edit mode and step again so the rows become editable.
        flow.home().findViewById(R.id.btn_sub_menu_beat_plan_creation).performClick();
        BelraRaActivity_ plan = flow.until(BelraRaActivity_.class);
        flow.step();
        plan.currentFragment.rootLayout.findViewById(R.id.button_fo_wise).performClick();
        shadowOf(plan).clickMenuItem(R.id.action_edit_mode);
        flow.step();
        return plan;
    }

    /** Row i of the per-FO list: F01, F02, H01 by name. */
    private static View row(BelraRaActivity_ plan, int i) {
        // getChildAt indexes the laid-out children, so this works only while every wanted row is
        // on screen.
        return plan.currentFragment.listView.getChildAt(i);
    }

    private static void type(View row, int field, String count) {
        ((EditText) row.findViewById(field)).setText(count);
    }

    @Test
    public void submittedPlanReachesTheServerAndIsKeptAsSubmitted() throws Exception {
        AppFlow flow = AppFlow.launch("T01");
        BelraRaActivity_ plan = openPlan(flow);
        View f02 = row(plan, 1);
        // F02 starts with no one-to-one count, so its field is empty.
        assertEquals("", ((EditText) f02.findViewById(R.id.edt_one_to_one)).getText().toString());
        type(f02, R.id.edt_one_to_one, "5");
        type(f02, R.id.edt_demo, "2");

        shadowOf(plan).clickMenuItem(R.id.action_on_done);
        // The test waits for the success toast before reading what the server received.
        flow.until(() -> "Data synced with server successfully".equals(ShadowToast.getTextOfLatestToast()));

        List<String> posted = server.store().received(BEAT_PLAN);
        // Only one POST is expected, and its body holds only the changed F02 plan, not the
        // unchanged rows.
        assertEquals(1, posted.size());
        JsonArray plans = JsonParser.parseString(posted.get(0)).getAsJsonArray();
        assertEquals(1, plans.size());
        JsonObject sent = plans.get(0).getAsJsonObject();
        assertEquals("F02", sent.get("empCode").getAsString());
        assertFalse(sent.get("draft").getAsBoolean());
        // count returns -1 when the type is missing, so a missing item fails these asserts with -1
        // instead of throwing.
        assertEquals(5, count(sent, "ONE_TO_ONE"));
        assertEquals(2, count(sent, "DEMO"));

        // kept as submitted, under the id the server gave it, and shown read-only
        List<BelraRa> stored = storedOnceSaved(flow, plan.currentFragment.beatPlans.get(1), false);
        assertEquals(1, stored.size());
        assertFalse(stored.get(0).isDraftSave());
        assertEquals(5, stored.get(0).getOneToOneCount());
        assertTrue(stored.get(0).getResourceId() > 0);
        assertEquals(stored.get(0).getResourceId(), kept(server, "F02", false).get("id").getAsLong());
        // After submission the screen leaves edit mode, and the typed 5 stays visible in a
        // disabled field.
        assertFalse(plan.editMode);
        assertEquals("5", ((EditText) row(plan, 1).findViewById(R.id.edt_one_to_one)).getText().toString());
        assertFalse(row(plan, 1).findViewById(R.id.edt_one_to_one).isEnabled());
    }

    @Test
    public void aLowerCountOrNoChangeIsRefusedWithTheScreensMessage() {
        AppFlow flow = AppFlow.launch("T01");
        BelraRaActivity_ plan = openPlan(flow);
        // Typing 3 lowers F01's count, which the done action refuses; the screen stays in edit
        // mode.
        type(row(plan, 0), R.id.edt_one_to_one, "3");
        shadowOf(plan).clickMenuItem(R.id.action_on_done);
        flow.step();
        assertEquals("You can't reduce the meeting count", ShadowToast.getTextOfLatestToast());
        assertTrue(plan.editMode);

        // Typing 4 is expected to equal the existing count, so the save is refused as no change;
        // neither action may post anything.
        type(row(plan, 0), R.id.edt_one_to_one, "4");
        shadowOf(plan).clickMenuItem(R.id.action_save);
        flow.step();
        assertEquals("Please make changes in beat plan to save as draft", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().received(BEAT_PLAN).isEmpty());
    }

    @Test
    public void aDraftIsKeptAsDraftOnBothSides() throws Exception {
        AppFlow flow = AppFlow.launch("T01");
        BelraRaActivity_ plan = openPlan(flow);
        // Draft path: a field day count of 1 for F02, saved through the save action instead of
        // done.
        type(row(plan, 1), R.id.edt_field_day, "1");
        shadowOf(plan).clickMenuItem(R.id.action_save);
        flow.until(() -> "Beat Plan saved as draft successfully".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(kept(server, "F02", true).has("id"));
        boolean keptAsDraft = false;
        for (BelraRa b : storedOnceSaved(flow, plan.currentFragment.beatPlans.get(1), true)) {
            // Several rows may exist for the employee; it is enough that one of them carries the
            // typed field day count.
            keptAsDraft |= b.getFieldDayCount() == 1;
        }
        assertTrue(keptAsDraft);
    }

    @Test
    public void anHpmtsPlanMustAddUpToHisTeamTarget() {
        // The same steps as openPlan, but launched as H01 and entered through the HPMT home
        // button.
        AppFlow flow = AppFlow.launch("H01");
        flow.home().findViewById(R.id.hpmt_btn_beat_plan_creation).performClick();
        BelraRaActivity_ plan = flow.until(BelraRaActivity_.class);
        flow.step();
        plan.currentFragment.rootLayout.findViewById(R.id.button_fo_wise).performClick();
        shadowOf(plan).clickMenuItem(R.id.action_edit_mode);
        flow.step();
        // the team target (the TM's plan for H01) is 6 one-to-one meetings; F04 already has all 6
        type(row(plan, 0), R.id.edt_one_to_one, "7");
        shadowOf(plan).clickMenuItem(R.id.action_on_done);
        flow.step();
        // The failed total check blocks the submit, so nothing reaches H01's path.
        assertEquals("Total does not match the targets set for the FOs", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().received(BEAT_PLAN.replace("1101", "1301")).isEmpty());
    }

    /** The plan's rows in the database, once one of them is saved with the given draft state (the callback saves after its toast). */
    private static List<BelraRa> storedOnceSaved(AppFlow flow, BelraRa plan, boolean draft) {
        BelraRaRepository repository = new BelraRaRepository(UpDatabase.getInsatnce());
        // A one-element array lets the lambda store the latest query result, since a lambda can
        // capture only effectively final locals.
        List<BelraRa>[] stored = new List[1];
        flow.until(() -> {
            try {
                // SQLException is checked, so it is rethrown as AssertionError to pass out of the
                // lambda.
                stored[0] = repository.findAllForEmployee(plan.getEmployee(), plan.getMonth(), plan.getYear());
            } catch (java.sql.SQLException e) {
                throw new AssertionError(e);
            }
            // A draft matches as soon as a row is saved as draft, while a submission also needs a
            // positive resourceId, meaning the server's id has been written back. The list from
            // the last query is returned.
            return stored[0].stream().anyMatch(b -> b.isDraftSave() == draft && (draft || b.getResourceId() > 0));
        });
        return stored[0];
    }

    /** The stand-in's plan for an employee of T01, submitted or draft. */
    private static JsonObject kept(StandInServer server, String empCode, boolean draft) {
        JsonArray plans = server.store().data().getAsJsonObject("territories").getAsJsonObject("T01")
                .getAsJsonArray("monthlyBeatPlans");
        for (int i = 0; i < plans.size(); i++) {
            JsonObject p = plans.get(i).getAsJsonObject();
            if (p.get("empCode").getAsString().equals(empCode) && p.get("draft").getAsBoolean() == draft) {
                return p;
            }
        }
        throw new AssertionError("no plan for " + empCode);
    }

    private static int count(JsonObject plan, String type) {
        // Scans belraRaItems and returns the typeCount of the first item whose type matches.
        for (int i = 0; i < plan.getAsJsonArray("belraRaItems").size(); i++) {
            JsonObject item = plan.getAsJsonArray("belraRaItems").get(i).getAsJsonObject();
            if (item.get("type").getAsString().equals(type)) {
                return item.get("typeCount").getAsInt();
            }
        }
        return -1;
    }
}
