/*
 * Shows a MessageDialogFragment in a plain Robolectric activity and checks three things: the title
 * and message reach the given view, the dialog shows, and the OK button, wired to dismiss, removes
 * the fragment.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.crash.ViewIds;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogFragmentTest {

    @After
    public void tearDown() {
        ProcessStatics.reset();
    }

    @Test
    public void showsTitleAndMessageAndOkDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_message, null);
        final MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithView("Alert", "Saved.", view);
        // The test supplies the OK action itself; the fragment is expected to call okListener when
        // btn_ok is clicked.
        dialog.okListener = v -> dialog.dismiss();
        dialog.show(activity.getFragmentManager(), "message");
        // Runs the show transaction at once so the dialog exists and is showing before the
        // asserts.
        activity.getFragmentManager().executePendingTransactions();

        assertEquals("Alert", ((TextView) view.findViewById(ViewIds.txt_title)).getText().toString());
        assertEquals("Saved.", ((TextView) view.findViewById(ViewIds.txt_message)).getText().toString());
        assertTrue(dialog.getDialog().isShowing());

        ((Button) view.findViewById(ViewIds.btn_ok)).performClick();
        // The dismissal completes on the main looper, so the looper is run before isAdded is
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
    }
}
