/*
 * Launches the app's external entry activity with an employee code and follows what the splash
 * then does in each case. A good code passes to the login screen. A missing or unknown code gives
 * an error. A code that differs from the stored user leads to logout. With GPS off the user is
 * asked to open location settings. Data left by an earlier sync is wiped and the app restarts. The
 * restart test turns the app's System.exit into a catchable exception by installing a
 * SecurityManager for its duration, and restores the previous manager afterwards.
 */
package com.torrarex.swal.tm.salesforcetriggers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import app.common.Preferences;
import app.dialog.ConfirmDialogFragment;
import app.model.BaseModel;

import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessExit;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.core.UpEmployee;
import com.torrarex.swal.tm.ui.LoginActivity;
import com.torrarex.swal.tm.ui.LogoutActivity;
import com.torrarex.swal.tm.ui.SplashScreenActivity_;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The Salesforce app launches SwalLauncherActivity with a code; the splash gates the session. */
@RunWith(RobolectricTestRunner.class)
public class SwalLauncherActivityTest {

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
    public void codeFromExtraOrDataUriReachesTheLoginScreen() {
        // The data URI form, with the code in the login query parameter, in place of an extra.
        Intent uri = new Intent(Intent.ACTION_VIEW, Uri.parse("swaltm://launch?login=T01"));
        uri.setClass(RuntimeEnvironment.getApplication(), SwalLauncherActivity.class);
        // untilStarted returns the intent that started the splash, whose sales_force_passed_id
        // extra carries the code on.
        Intent splash = AppFlow.launch(uri).untilStarted(SplashScreenActivity_.class.getName());
        assertEquals("T01", splash.getStringExtra("sales_force_passed_id"));

        AppFlow flow = AppFlow.launch("T01");
        LoginActivity login = flow.until(LoginActivity.class);
        // names() lists the activities in the order they were started.
        assertEquals("[SwalLauncherActivity, SplashScreenActivity_, LoginActivity]", flow.names().toString());
        assertEquals("T01", login.username);
        assertEquals("T01", Preferences.getInstance().get("username", ""));
    }

    @Test
    public void noCodeOrAnUnknownCodeShowsTheAppsError() {
        // The cast picks the String overload of launch for a null code.
        AppFlow none = AppFlow.launch((String) null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_invalid_sales_force_credential),
                ShadowToast.getTextOfLatestToast());
        // No activity is started after the error, and the entry activity is finishing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(none.current().isFinishing());

        AppFlow flow = AppFlow.launch("NOBODY");
        // The login screen shows the server's refusal in the dialog under tag "4".
        flow.until(() -> flow.current() instanceof LoginActivity && dialog(flow.current(), "4") != null);
        DialogFragment error = dialog(flow.current(), "4");
        assertEquals("Invalid username or password.",
                ((TextView) error.getDialog().findViewById(R.id.txt_message)).getText().toString());
    }

    @Test
    public void anotherUsersCodeLogsTheStoredUserOut() {
        // A stored user other than T01 is what sends the launch to logout.
        Preferences.getInstance().put("username", "T02");

        // The launch code is passed on to LogoutActivity under the same extra.
        Intent logout = AppFlow.launch("T01").untilStarted(LogoutActivity.class.getName());
        assertEquals("T01", logout.getStringExtra("sales_force_passed_id"));
    }

    @Test
    public void gpsOffAsksForTheLocationSettingsThenGoesOn() {
        AppFlow flow = AppFlow.launch("T01");
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // GPS is disabled before the splash checks for it, so the confirm dialog appears.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        flow.until(() -> flow.current() instanceof SplashScreenActivity_ && dialog(flow.current(), "") != null);
        Activity splash = flow.current();

        ConfirmDialogFragment gps = (ConfirmDialogFragment) dialog(splash, "");
        gps.okButton.performClick();
        // external holds intents aimed outside the app, here the location settings screen.
        flow.until(() -> !flow.external.isEmpty());
        Intent settings = flow.external.get(0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // A cancelled result still lets the splash go on to login.
        shadowLocationResult(splash, settings);
        assertEquals("T01", flow.until(LoginActivity.class).username);
    }

    @Test
    public void dataLeftByAnEarlierSyncIsWipedAndTheAppRestarts() {
        // Running a first launch to the home leaves synced employee rows behind.
        AppFlow.launch("T01").untilStarted("com.torrarex.swal.tm.ui.HomeScreenTabActivity");
        assertTrue(count(UpEmployee.class) > 0);

        AppFlow again = AppFlow.launch("T01");
        // Kept so the finally block can restore it, or later tests in the same JVM would still
        // have exit blocked.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            // The predicate is never true, so the flow keeps stepping until the app's exit throws
            // ExitCalled.
            again.until(() -> false);
        } catch (ExitCalled expected) {
            // restartApp ends the process once the restart is scheduled
        } finally {
            System.setSecurityManager(before);
        }
        // No employee rows remain, so the earlier sync's data was wiped.
        assertEquals(0, count(UpEmployee.class));
        Intent restart = ProcessExit.scheduledRestart();
        assertEquals(SplashScreenActivity_.class.getName(), restart.getComponent().getClassName());
        // The restart goes back to the splash carrying the same launch code.
        assertEquals("T01", restart.getStringExtra("sales_force_passed_id"));
    }

    private static DialogFragment dialog(Activity activity, String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static void shadowLocationResult(Activity splash, Intent settings) {
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
    }

    /**
     * Wraps BaseModel.count's checked SQLException in an AssertionError so callers can use it
     * inline in assertions.
     */
    private static long count(Class<?> model) {
        try {
            return BaseModel.count(model);
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    /** Stops System.exit, which the app calls after scheduling its restart. */
    static final class NoExit extends SecurityManager {
        /**
         * An empty override grants every other permission, so only exiting is blocked.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // Thrown out of System.exit back through the app code to the test's catch.
            throw new ExitCalled();
        }
    }

    /**
     * Unchecked, so it can pass through app methods that declare no exceptions.
     */
    static final class ExitCalled extends SecurityException {
    }
}
