package com.torrarex.swal.tm.ui.competitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.competitor.dialog.AddCompetitorDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.model.CompetitorData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.model.BaseModel;
import standin.StandInServer;

/** The TM lists competitor entries and adds one, which the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class CompetitorDataActivityTest {

    /**
     * The server store records each competitor entry posted to this path.
     */
    private static final String PATH = "/AppServWeb/api/AppWebService/v2/competitors-data";

    private StandInServer server;
    /**
     * Kept so that tests can wait on the same flow that open() launched.
     */
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        ProcessStatics.reset();
    }

    private CompetitorDataActivity open() {
        flow = AppFlow.launch("T01");
        Activity home = flow.home();
        home.findViewById(R.id.btn_view_competitor).performClick();
        // Returns the competitor screen once the flow has it current.
        return flow.until(CompetitorDataActivity.class);
    }

    private AddCompetitorDialog addDialog(CompetitorDataActivity screen) {
        shadowOf(screen).clickMenuItem(R.id.action_add_cross);
        // The add menu item shows the dialog, which is the latest one Robolectric has seen.
        return (AddCompetitorDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void addedEntryReachesTheServerAndShowsInTheList() throws Exception {
        CompetitorDataActivity screen = open();
        assertEquals(0, screen.competitorAdapter.getItemCount());
        // 0 is View.VISIBLE: with no entries the empty-list message is shown.
        assertEquals(0, screen.messageView.getVisibility());
        assertEquals("No competitor data yet. Tap Add to enter some.", screen.messageView.getText().toString());
        assertEquals("Competitor Info", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());

        AddCompetitorDialog dialog = addDialog(screen);
        dialog.inputField.setText("Rival brand offers 10% off on onion seed");
        dialog.submitButton.performClick();
        // the reply's row is listed and, on the main thread, the empty-list message goes
        flow.until(() -> screen.messageView.getVisibility() == 8);
        assertEquals(1, screen.competitorAdapter.getItemCount());

        JsonArray kept = server.store().records(PATH);
        assertEquals(1, kept.size());
        JsonObject entry = kept.get(0).getAsJsonObject();
        assertEquals("Rival brand offers 10% off on onion seed", entry.get("competitorInfo").getAsString());
        assertEquals("T01", entry.get("createdBy").getAsString());
        CompetitorData saved = BaseModel.findAll(CompetitorData.class).get(0);
        // The local row is stored with the id the server gave the entry.
        assertEquals(entry.get("id").getAsLong(), saved.getResourceId());

        RecyclerView list = screen.findViewById(R.id.rv_competitor);
        list.measure(0, 0);
        // Measuring and laying the list out with a fixed size makes it bind its first row, which
        // can then be read.
        list.layout(0, 0, 480, 800);
        TextView text = list.getChildAt(0).findViewById(R.id.txt_competitor_desc);
        assertEquals("Rival brand offers 10% off on onion seed", text.getText().toString());
    }

    @Test
    public void emptyOrBlankTextCannotBeSubmitted() throws Exception {
        CompetitorDataActivity screen = open();
        AddCompetitorDialog dialog = addDialog(screen);
        // Submit is disabled with empty text, enabled after one character and disabled again when
        // the text is cleared.
        assertFalse(dialog.submitButton.isEnabled());
        dialog.inputField.setText("x");
        assertTrue(dialog.submitButton.isEnabled());
        // The counter shows the current length, here 1, through the 500-character hint string.
        assertEquals(screen.getString(R.string.txt_hint_char_count_500, 1), dialog.charCountView.getText().toString());
        dialog.inputField.setText("");
        assertFalse(dialog.submitButton.isEnabled());

        // Whitespace-only text is still submitted by the click but adds nothing: no competitor is
        // selected and the list stays empty.
        dialog.inputField.setText("   ");
        dialog.submitButton.performClick();
        assertNull(screen.selectedCompetitor);
        assertEquals(0, screen.competitorAdapter.getItemCount());
    }
}
