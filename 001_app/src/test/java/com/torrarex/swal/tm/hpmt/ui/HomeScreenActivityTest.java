/*
 * Launches the app as H01 and checks the HPMT home's per-activity done/planned counts and its
 * weighted progress percentage. The check runs first with the server up. It runs again after the
 * server is stopped and the active network cleared, where a second home opened from the dashboard
 * button must show the same figures. loaded() steps the flow until the one-to-one progress text is
 * non-empty, which marks the home's report load as finished.
 */
package com.torrarex.swal.tm.hpmt.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The HPMT's home shows his team's beat-plan progress for the month. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        // The offline test stops the server itself and sets the field to null, so tearDown must
        // not stop it a second time.
        if (server != null) {
            server.stop();
        }
        ProcessStatics.reset();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void offlineTheProgressComesFromTheReportCache() {
        AppFlow flow = AppFlow.launch("H01");
        Activity first = loaded(flow, flow.home());
        // From here no request can be answered, so any figures shown next must come from data kept
        // on the device.
        server.stop();
        server = null;
        ConnectivityManager connectivity = (ConnectivityManager) first.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look disconnected.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        first.findViewById(R.id.hpmt_btn_perfomace_dashboard).performClick();
        // Waits for a new home instance, not the first one, which is still a HomeScreenActivity_
        // too.
        Activity again = flow.until(() -> flow.current() != first && flow.current() instanceof HomeScreenActivity_)
                .current();
        loaded(flow, again);
        // The same figures as the online test, so the cached report matches what was fetched.
        assertEquals("3/6", text(again, R.id.txt_farmer_one_to_one_progress));
        assertEquals("Progress: 42%", text(again, R.id.txt_progress));
    }

    /** Waits for the report load that the home starts. */
    private static Activity loaded(AppFlow flow, Activity home) {
        // The view may not exist yet, so it is checked for null before its text is read.
        flow.until(() -> home.findViewById(R.id.txt_farmer_one_to_one_progress) != null
                && !text(home, R.id.txt_farmer_one_to_one_progress).isEmpty());
        return home;
    }

    @Test
    public void homeShowsTheTeamsDoneAgainstPlannedActivities() {
        AppFlow flow = AppFlow.launch("H01");
        Activity home = loaded(flow, flow.home());
        assertEquals(HomeScreenActivity_.class, home.getClass());
        // F04's calls this month against the TM's plan for H01 (stand-in data)
        assertEquals("3/6", text(home, R.id.txt_farmer_one_to_one_progress));
        assertEquals("2/3", text(home, R.id.txt_demo_progress));
        assertEquals("2/4", text(home, R.id.txt_retail_meeting_progress));
        assertEquals("0/2", text(home, R.id.txt_organized_meeting_progress));
        assertEquals("1/2", text(home, R.id.txt_unorganized_meeting_progress));
        assertEquals("0/1", text(home, R.id.txt_field_day_progress));
        // weighted: (3*10 + 2*20 + 1*10 + 2*15) / (6*10 + 3*20 + 2*20 + 2*10 + 1*25 + 4*15) = 41.5%
        assertEquals("Progress: 42%", text(home, R.id.txt_progress));
    }
}
