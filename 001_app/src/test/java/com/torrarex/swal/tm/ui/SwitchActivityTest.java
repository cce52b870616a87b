/*
 * Follows an RM, R01, who picks a territory on the sync screen, reaches that territory's home and
 * then switches territory from the home's menu. The switch saves the choice, opens SwitchActivity
 * and ends the process; ProcessExit captures the end and the restart intent. A second AppFlow
 * launched from that intent must pass through splash, login and sync to the home, with the last
 * authenticate request and the core system's employee both naming T02.
 */
package com.torrarex.swal.tm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import app.db.AppPreferences;

import com.google.gson.JsonParser;
import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessExit;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.app.UpCoreSystem;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** An RM working as one of their TMs switches territory from the home's menu; the app starts again as it. */
@RunWith(RobolectricTestRunner.class)
public class SwitchActivityTest {

    /**
     * Authenticate path; each login's body is recorded on it, so the last entry is the most recent
     * login.
     */
    private static final String AUTH = "/AppServWeb/api/AppWebService/v2/authenticate";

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
    public void theSwitchLogsInAndSyncsTheNewTerritory() {
        AppFlow flow = AppFlow.launch("R01");
        // The sync screen shows a list dialog for picking the territory before the home opens.
        flow.until(() -> flow.current() instanceof SyncCallActivity && picker() != null);
        // Item 1 of this first picker is T01, the territory the home then shows.
        shadowOf(picker()).clickOnItem(1);
        // the home's own sync ends before the switch ends the process
        HomeScreenTabActivity home = (HomeScreenTabActivity) flow.homeSynced();
        assertEquals("T01", home.textViewTerritoryCode.getText().toString());

        home.findViewById(R.id.btn_change_territory).performClick();
        AlertDialog picker = picker();
        // The home's picker lists the region and both territories in this order, so item 2 below
        // is T02.
        assertEquals("[R01 - Pune Region, T01 - Nashik, T02 - Ahmednagar]", Arrays.toString(shadowOf(picker).getItems()));
        shadowOf(picker).clickOnItem(2);
        // The choice is saved as previousTerritory before the switch screen opens.
        assertEquals("T02", AppPreferences.getInstance().get("previousTerritory", ""));
        flow.until(SwitchActivity.class);
        // The switch must end the process while the main looper is idled for one second.
        assertTrue(ProcessExit.ends(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))));

        Intent restart = ProcessExit.restarted();
        assertEquals("T02", restart.getStringExtra("sales_force_passed_id"));
        // Starts the app again from the captured restart intent, as a new launch.
        AppFlow again = AppFlow.launch(restart);
        again.home();
        List<String> logins = server.store().received(AUTH);
        assertEquals("T02", JsonParser.parseString(logins.get(logins.size() - 1)).getAsJsonObject().get("username").getAsString());
        assertEquals("T02", UpCoreSystem.getEmployee().getEmployeeCode());
        // names lists the screens the new launch went through, in order.
        assertEquals("[SplashScreenActivity_, LoginActivity, SyncCallActivity, HomeScreenTabActivity]", again.names().toString());
    }

    private static AlertDialog picker() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns the latest alert dialog only when it has a list view, so a message dialog counts
        // as no picker; null otherwise.
        return dialog != null && dialog.getListView() != null ? dialog : null;
    }
}
