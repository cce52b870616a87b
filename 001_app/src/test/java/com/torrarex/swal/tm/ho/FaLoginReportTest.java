/*
 * Launches an HO user, opens the FA login report from the home, and picks Nashik under Pune Region
 * in the report's expandable territory list. It waits until the territory's login reports arrive
 * from the server. It then reads the percentage label that the calendar grid gives given days of
 * the selected month. dayLabel builds a single cell's view from the calendar adapter, so the grid
 * needs no layout pass.
 */
package com.torrarex.swal.tm.ho;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import app.home.webview.FaLoginReportActivity;
import app.home.webview.FaLoginReportActivity_;

import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** From the HO drawer, the FA login report shows a territory's daily share of logged-in FAs. */
@RunWith(RobolectricTestRunner.class)
public class FaLoginReportTest {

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
    public void aTerritorysLoginsFillTheMonth() throws Exception {
        AppFlow flow = AppFlow.launch("HO01");
        flow.home().findViewById(R.id.ho_btn_fa_login_report).performClick();
        FaLoginReportActivity_ report = flow.until(FaLoginReportActivity_.class);
        // Lets the report load and bind its territory list before the adapter is read.
        flow.step();
        ExpandableListAdapter territories = report.territoryList.getExpandableListAdapter();
        assertEquals("Pune Region", territories.getGroup(0).toString());

        // Child 1 of the first group; the view is built by the adapter, and clicking it selects
        // that territory.
        View nashik = territories.getChildView(0, 1, false, null, report.territoryList);
        assertEquals("Nashik", ((TextView) nashik.findViewById(R.id.txt_territory)).getText().toString());
        nashik.performClick();
        // Steps the app and sleeps 25 ms up to 400 times, about ten seconds, until loginReports is
        // set; the final step lets the calendar bind the new data.
        for (int i = 0; i < 400 && report.loginReports == null; i++) {
            flow.step();
            Thread.sleep(25);
        }
        flow.step();

        // Nashik's field agents F01 and F02: both logged in on the 1st, only F01 on the 4th, nobody on the 6th
        assertEquals("Nashik", report.territoryField.getText().toString());
        // Two of two agents logged in gives 100%, one of two gives 50%, and a day without logins
        // shows an empty label rather than 0%.
        assertEquals("100%", dayLabel(report, 1));
        assertEquals("50%", dayLabel(report, 4));
        assertEquals("", dayLabel(report, 6));
    }

    private static String dayLabel(FaLoginReportActivity report, int day) {
        // Finds the cell for the day in the selected month and year, then asks the adapter for the
        // view at that cell's index in dayCells, with no view to reuse.
        FaLoginReportActivity.DayCell cell = FaLoginReportActivity.DayCellList.findDayCell(report.dayCells, day,
                report.selectedMonth, report.selectedYear);
        View view = report.calendarAdapter.getView(report.dayCells.indexOf(cell), null, report.calendarGrid);
        return ((TextView) view.findViewById(R.id.txt_fa_logged_in_count)).getText().toString();
    }
}
