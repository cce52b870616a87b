/*
 * Checks the login step of the launch: what the app sends to the authenticate endpoint, what it
 * keeps, and where it goes next. Each test starts a server, launches through AppFlow with a user
 * code and waits for a screen or an intent. Login leads to the sync screen on success, to an error
 * dialog when the server's minimum app version is above the one sent, and to the logout screen
 * when the user's group is changed. The failing cases are set up by editing the server's store
 * before launch.
 */
package com.torrarex.swal.tm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.TextView;

import app.db.AppPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The login screen authenticates the passed code and picks the sync URL of the user's group. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Path of the authenticate request; the store keeps the raw bodies received on it, in order.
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
    public void loginKeepsTheTokenAndTheGroupsSyncUrlThenOpensTheSync() {
        // Waits for the intent that starts SyncCallActivity after login and returns it for its
        // extras.
        Intent sync = AppFlow.launch("T01").untilStarted(SyncCallActivity.class.getName());

        JsonObject sent = JsonParser.parseString(server.store().received(AUTH).get(0)).getAsJsonObject();
        assertEquals("T01", sent.get("username").getAsString());
        assertEquals(19, sent.get("apkVersion").getAsInt());
        // Only requires the password to be non-empty; its value is not checked.
        assertFalse(sent.get("password").getAsString().isEmpty());
        AppPreferences prefs = AppPreferences.getInstance();
        // The token kept in preferences must map, in the server's sessions, to employee 1101.
        assertEquals(1101, server.store().session(prefs.getAuthToken()).employeeId());
        String url = "https://api.example/AppServWeb/api/FOMobilityAppWebService/sync-data/1101";
        assertEquals(url, prefs.getSyncUrl());
        // The same URL must be both saved in preferences and passed to the sync screen as its
        // syncUrl extra.
        assertEquals(url, sync.getStringExtra("syncUrl"));
    }

    @Test
    public void theServersErrorIsShownWithItsMessage() {
        // Raising minApkVersion to 20, above the 19 the app sends, makes the login fail with the
        // server's message.
        server.store().data().getAsJsonObject("settings").addProperty("minApkVersion", 20);
        AppFlow flow = AppFlow.launch("T01");
        // Waits until the login screen is current and its fragment manager holds a fragment tagged
        // 4.
        flow.until(() -> flow.current() instanceof LoginActivity
                && flow.current().getFragmentManager().findFragmentByTag("4") != null);

        DialogFragment error = (DialogFragment) flow.current().getFragmentManager().findFragmentByTag("4");
        // The dialog must show the server's updateMessage setting, read back from the store rather
        // than written here.
        assertEquals(server.store().data().getAsJsonObject("settings").get("updateMessage").getAsString(),
                ((TextView) error.getDialog().findViewById(R.id.txt_message)).getText().toString());
    }

    @Test
    public void aGroupWithoutSyncDataLogsOut() {
        // Changes HO01's group to XX before launch, so login finds no sync data for that group.
        server.store().user("HO01").addProperty("group", "XX");
        Intent logout = AppFlow.launch("HO01").untilStarted(LogoutActivity.class.getName());

        // The logout screen must get the user's code in sales_force_passed_id, with a toast asking
        // to check the login.
        assertEquals("HO01", logout.getStringExtra("sales_force_passed_id"));
        assertEquals("Please check login detail...", ShadowToast.getTextOfLatestToast());
    }
}
