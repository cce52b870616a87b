package com.torrarex.swal.tm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.update.dialog.ForceUpdateDialog;

import com.google.gson.JsonObject;
import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessExit;
import com.torrarex.swal.tm.app.ProcessStatics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The synced app version row asks for an update: the home is blocked by a dialog whose OK closes the app. */
@RunWith(RobolectricTestRunner.class)
public class BaseHomeActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // Reset after the server stops, so static state the app left behind in this JVM does not
        // leak into the next test's launch.
        ProcessStatics.reset();
    }

    @Test
    public void aRequiredNewVersionBlocksTheHomeUntilTheAppCloses() {
        requireVersion("1.1");
        AppFlow flow = AppFlow.launch("T01");
        HomeScreenTabActivity home = (HomeScreenTabActivity) flow.home();
        // Lets the home act on the synced version row before the dialog field is read.
        flow.step();

        ForceUpdateDialog dialog = home.updateDialog;
        assertTrue(dialog.isShowing());
        assertEquals("Version 1.1 is out. Please update the app.",
                ((TextView) dialog.findViewById(R.id.txt_message)).getText().toString());
        // A back press must not dismiss the dialog: it stays showing, so OK is the only way out.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // ProcessExit.ends runs the click and reports whether it ended the process, which is what
        // the OK button is expected to do.
        assertTrue(ProcessExit.ends(() -> dialog.okButton.performClick()));
    }

    @Test
    public void theVersionAlreadyInstalledIsNoUpdate() {
        requireVersion("1.0");
        AppFlow flow = AppFlow.launch("T01");
        HomeScreenTabActivity home = (HomeScreenTabActivity) flow.home();
        flow.step();

        // With the row asking for 1.0, no dialog is ever created, so the field is still null.
        assertNull(home.updateDialog);
    }

    /** On the server: the TM app's version row asks for this version. */
    private void requireVersion(String version) {
        JsonObject row = server.store().data().getAsJsonObject("common").getAsJsonObject("appVersion");
        // The three properties are written under the store's monitor so the server never reads a
        // half-updated row; touch then records the row as changed.
        synchronized (server.store()) {
            row.addProperty("isUpdateRequired", true);
            row.addProperty("appVersion", version);
            row.addProperty("updateMessage", "Version " + version + " is out. Please update the app.");
        }
        server.store().touch(row);
    }
}
