package app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import app.dialog.MessageDialogFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessExit;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.ui.ResetPasswordActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The password is changed from the home's menu; the form checks the confirmation, the server the old password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetActivityTest {

    /**
     * Path the form posts to; an empty received list here proves nothing was sent.
     */
    private static final String RESET = "/AppServWeb/api/AppWebService/reset-password";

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
    public void aMismatchedConfirmationIsRefusedAndAMatchingOneReachesTheServer() {
        AppFlow flow = open();
        ResetPasswordActivity_ reset = (ResetPasswordActivity_) flow.current();
        fill(reset, "PASSWORD_PLACEHOLDER", "Kharif#2026", "Kharif#2025");
        reset.findViewById(R.id.btn_reset).performClick();
        // One step lets the form's check run and set the error on the confirmation field.
        flow.step();
        assertEquals("Invalid password", reset.confirmPassword.getError().toString());
        assertTrue(server.store().received(RESET).isEmpty());

        reset.confirmPassword.setText("Kharif#2026");
        reset.findViewById(R.id.btn_reset).performClick();
        // A successful reset ends with the app calling ProcessExit; the assertion holds only if
        // the wait ended that way.
        assertTrue(ProcessExit.ends(() -> flow.until(ProcessExit::called)));
        JsonObject sent = JsonParser.parseString(server.store().received(RESET).get(0)).getAsJsonObject();
        assertEquals("T01", sent.get("username").getAsString());
        assertEquals("PASSWORD_PLACEHOLDER", sent.get("oldPassword").getAsString());
        assertEquals("Kharif#2026", server.store().user("T01").get("password").getAsString());

        // the Salesforce app opens the app again: the login still lets the user in
        ProcessExit.newProcess();
        // A new process and a launch for T01 must still reach the home after the change.
        AppFlow.launch("T01").home();
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessage() {
        AppFlow flow = open();
        ResetPasswordActivity_ reset = (ResetPasswordActivity_) flow.current();
        fill(reset, "guess", "Kharif#2026", "Kharif#2026");
        reset.findViewById(R.id.btn_reset).performClick();
        // The error dialog appears only after the server answers, so the test waits for its
        // fragment before reading it.
        flow.until(() -> reset.getFragmentManager().findFragmentByTag("") != null);

        MessageDialogFragment error = (MessageDialogFragment) reset.getFragmentManager().findFragmentByTag("");
        assertEquals("The old password is not correct.",
                ((TextView) error.getDialog().findViewById(R.id.txt_message)).getText().toString());
        assertNull(reset.getFragmentManager().findFragmentByTag("3"));
        assertTrue(!server.store().user("T01").has("password"));
    }

    /**
     * Each test starts from the reset screen opened through the home's menu; the flow is returned
     * so callers can read the current screen.
     */
    private static AppFlow open() {
        AppFlow flow = AppFlow.launch("T01");
        shadowOf(flow.home()).clickMenuItem(R.id.action_reset_password);
        flow.until(ResetPasswordActivity_.class);
        return flow;
    }

    private static void fill(ResetPasswordActivity_ reset, String old, String fresh, String again) {
        reset.oldPassword.setText(old);
        reset.newPassword.setText(fresh);
        reset.confirmPassword.setText(again);
    }
}
