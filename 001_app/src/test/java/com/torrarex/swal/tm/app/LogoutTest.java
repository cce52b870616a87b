/*
 * Drives two logout paths against a local server started for each test, then checks what each one
 * leaves behind. The first test goes from a synced home through the menu's logout and its
 * confirmation until the app calls System.exit, which ProcessExit.ends refuses and reports. It
 * then checks the server's record and session, the cleared preferences, database and GCM
 * registration, and the restart the app scheduled. The second test starts SwalLogoutActivity with
 * Salesforce extras: a login equal to the signed-in user only shows a toast, while another user's
 * login starts LogoutService, whose run clears the device.
 */
package com.torrarex.swal.tm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.common.Preferences;
import app.db.AppPreferences;
import app.dialog.ConfirmDialogFragment;
import app.model.BaseModel;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonObject;
import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.core.UpEmployee;
import com.torrarex.swal.tm.salesforcetriggers.SwalLogoutActivity;
import com.torrarex.swal.tm.service.LogoutService;
import com.torrarex.swal.tm.ui.HomeScreenTabActivity;
import com.torrarex.swal.tm.ui.SplashScreenActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Log out from the home's menu: the server records it, the device's data is cleared and the
 * app restarts; the Salesforce app's logout of another user's session clears the device.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, whose store is read after the app's calls to check what
        // was recorded and which sessions remain.
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // Runs after the server stops so the next test's Application start does not meet
        // singletons already set, which it refuses.
        ProcessStatics.reset();
    }

    @Test
    public void loggingOutIsRecordedAndClearsTheDevice() throws Exception {
        AppFlow flow = AppFlow.launch("T01");
        // the home's own sync ends before the logout clears the device
        HomeScreenTabActivity home = (HomeScreenTabActivity) flow.homeSynced();
        // Both values are read before the logout, since the logout clears the token preference
        // checked below.
        String deviceId = AppPreferences.getInstance().getMacAddress();
        String token = AppPreferences.getInstance().getAuthToken();
        // The server files the logout under a path ending in the device id, so the path is built
        // while the id is still stored.
        String recorded = "/AppServWeb/api/AppWebService/logout/" + deviceId;

        // the homes hide the menu item; its handler is the logout's entry
        shadowOf(home).clickMenuItem(R.id.action_logout);
        // Lets the menu handler show its confirmation dialog before it is looked up; the dialog is
        // found under an empty tag.
        flow.step();
        ConfirmDialogFragment confirm = (ConfirmDialogFragment) home.getFragmentManager().findFragmentByTag("");
        confirm.okButton.performClick();
        // until(ProcessExit::called) keeps stepping the app until its System.exit is attempted, so
        // the assertion fails if the confirmed logout never ends the process.
        assertTrue(ProcessExit.ends(() -> flow.until(ProcessExit::called)));

        JsonObject logout = server.store().records(recorded).get(0).getAsJsonObject();
        assertEquals("T01", logout.get("username").getAsString());
        // The session of the token held before the logout no longer exists at the server.
        assertNull(server.store().session(token));
        assertNull(AppPreferences.getInstance().getAuthToken());
        assertEquals("", Preferences.getInstance().get("username", ""));
        assertEquals(0, BaseModel.count(UpEmployee.class));
        assertTrue(!GCMRegistrar.isRegisteredOnServer(RuntimeEnvironment.getApplication()));
        // restarted() reads the intent of the alarm restartApp set before starting the app again
        // as a new process.
        Intent restart = ProcessExit.restarted();
        assertEquals(SplashScreenActivity_.class.getName(), restart.getComponent().getClassName());
        // A logout from the menu restarts the app without a Salesforce id.
        assertNull(restart.getStringExtra("sales_force_passed_id"));
    }

    @Test
    public void salesforceLogsAnotherUsersSessionOut() throws Exception {
        // Reaching the home first makes T01 the signed-in user the Salesforce requests are
        // compared with.
        AppFlow.launch("T01").home();
        Application app = RuntimeEnvironment.getApplication();
        // Clears earlier starts so getNextStartedService below sees only what SwalLogoutActivity
        // starts.
        shadowOf(app).clearStartedServices();

        // A logout request for the user who is signed in starts no service and is answered with
        // the invalid-credential toast.
        Robolectric.buildActivity(SwalLogoutActivity.class, new Intent(app, SwalLogoutActivity.class)
                .putExtra("login", "T01").putExtra("sales_force_passed_id", "T01")).setup();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(app.getString(R.string.toast_invalid_sales_force_credential), ShadowToast.getTextOfLatestToast());

        Robolectric.buildActivity(SwalLogoutActivity.class, new Intent(app, SwalLogoutActivity.class)
                .putExtra("login", "T02").putExtra("sales_force_passed_id", "T02")).setup();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LogoutService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records a started service, so it is built and its intent handled here
        // on the test thread; idling the main looper then runs what the service posted, such as
        // the toast.
        Robolectric.buildIntentService(LogoutService.class, service).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, BaseModel.count(UpEmployee.class));
        assertNull(AppPreferences.getInstance().getAuthToken());
        assertEquals(app.getString(R.string.app_name) + ": Logged you out from old session", ShadowToast.getTextOfLatestToast());
    }
}
