/*
 * Opens the village visit report from the T01 home and reads the table it builds. open clicks the
 * report button, waits for PerformanceReportActivity_ and then for its tableRows to be non-empty;
 * rows flattens each row's TextViews into one string. The first test checks the default month at
 * spinner position 0 and the second selects position 1 and waits until the table holds three rows.
 */
package com.torrarex.swal.tm.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TableRow;
import android.widget.TextView;

import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** From the drawer's village visit report, the TM reads the month's planned and made visits of each field agent. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceReportActivityTest {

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

    /** Each table row: agent, village, then planned/made/% for farmer, group, retailer, demo, AV van. */
    private static List<String> rows(PerformanceReportActivity_ report) {
        List<String> rows = new ArrayList<>();
        for (TableRow r : report.tableRows) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < r.getChildCount(); i++) {
                b.append(i == 0 ? "" : "|").append(((TextView) r.getChildAt(i)).getText());
            }
            rows.add(b.toString());
        }
        return rows;
    }

    private static PerformanceReportActivity_ open(AppFlow flow) {
        flow.home().findViewById(R.id.btn_performance_report).performClick();
        PerformanceReportActivity_ report = flow.until(PerformanceReportActivity_.class);
        // The table fills after the screen opens, so rows are read only once at least one exists.
        flow.until(() -> !report.tableRows.isEmpty());
        return report;
    }

    @Test
    public void thisMonthsVisitsPerAgentAndVillageAgainstThePlan() {
        PerformanceReportActivity_ report = open(AppFlow.launch("T01"));
        assertEquals(0, report.monthSpinner.getSelectedItemPosition());
        List<String> rows = rows(report);
        // Seven rows for the current month; only rows 0, 1, 2 and 5 are compared.
        assertEquals(7, rows.size());
        // Each percentage is made over planned with two decimals: 2 made of 4 planned gives
        // 50.00%. With nothing planned the cell shows 0.00% even when visits were made, as the
        // last column's 0|1 shows.
        assertEquals("Ganesh Pawar|Lasalgaon|4|2|50.00%|0|0|0.00%|0|0|0.00%|2|2|100.00%|0|1|0.00%", rows.get(0));
        assertEquals("Ganesh Pawar|Pimpalgaon|0|0|0.00%|0|0|0.00%|2|1|50.00%|0|0|0.00%|0|0|0.00%", rows.get(1));
        // field days count as "other" visits, on the agent's own row
        assertEquals("Ganesh Pawar|Other|0|0|0.00%|0|0|0.00%|0|1|0.00%|0|0|0.00%|0|0|0.00%", rows.get(2));
        assertEquals("Sneha Jadhav|Nandur|2|1|50.00%|1|1|100.00%|0|0|0.00%|0|0|0.00%|0|0|0.00%", rows.get(5));
    }

    @Test
    public void anEarlierMonthShowsThatMonthsVisits() {
        AppFlow flow = AppFlow.launch("T01");
        PerformanceReportActivity_ report = open(flow);
        // Selecting position 1 reloads the table; the wait ends when it holds three rows, the
        // earlier month's count.
        report.monthSpinner.setSelection(1);
        flow.until(() -> rows(report).size() == 3);
        // Visits made without a plan again show 0.00%.
        assertEquals("Ganesh Pawar|Lasalgaon|0|3|0.00%|0|0|0.00%|0|0|0.00%|0|0|0.00%|0|0|0.00%", rows(report).get(0));
        assertEquals("Ganesh Pawar|Pimpalgaon|0|0|0.00%|0|0|0.00%|0|0|0.00%|0|2|0.00%|0|0|0.00%", rows(report).get(1));
    }
}
