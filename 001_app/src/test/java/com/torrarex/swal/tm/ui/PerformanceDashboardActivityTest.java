/*
 * Signs in as the HPMT H01, opens List of FO and reads the four report tabs of the first field
 * officer. pickFirstOfficer clicks the drawer entry, waits for the dashboard, clicks the first
 * officer in the expandable list and waits until the dashboard's fragments list is set; the tests
 * then read views out of those fragments. The first test compares the tabs' texts and list rows
 * with fixed strings. The second picks a period from the popup menu, waits for a new fragments
 * list and reads the first tab again.
 */
package com.torrarex.swal.tm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.StandInServer;

/** The HPMT picks a field officer and reads his reports. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceDashboardActivityTest {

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

    /** The HPMT home's drawer, List of FO, then the first field officer in the list. */
    private static PerformanceDashboardActivity_ pickFirstOfficer(AppFlow flow) {
        flow.home().findViewById(R.id.hpmt_list_of_fo).performClick();
        PerformanceDashboardActivity_ dashboard = flow.until(PerformanceDashboardActivity_.class);
        flow.step();
        ExpandableListView officers = dashboard.employeeList;
        // Clicks group position 0 with its row view; getChildAt(0) is null if the list has laid
        // out no rows yet.
        officers.performItemClick(officers.getChildAt(0), 0, 0);
        // fragments is null until the officer's reports are shown; the wait ends as soon as it is
        // set.
        flow.until(() -> dashboard.fragments != null);
        flow.step();
        return dashboard;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Builds each adapter row with getView(i, null, l) and joins the chosen columns' texts with
     * commas, ending each row with a semicolon; two columns over rows a/b and c/d give "a,b;c,d;".
     * The end test compares ids, not positions, so a column id equal to the last one also ends
     * with a semicolon.
     */
    private static String rows(View tab, int list, int... columns) {
        ListView l = (ListView) tab.findViewById(list);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View row = l.getAdapter().getView(i, null, l);
            for (int c : columns) {
                b.append(text(row, c)).append(c == columns[columns.length - 1] ? ";" : ",");
            }
        }
        return b.toString();
    }

    @Test
    public void theChosenOfficersReportsShowTheServersFigures() {
        PerformanceDashboardActivity_ dashboard = pickFirstOfficer(AppFlow.launch("H01"));
        assertEquals("Kiran Gawade", dashboard.employee.getName());
        // Four pages, read below by index as activity, village, product and demo.
        assertEquals(4, dashboard.pagerAdapter.getCount());

        View activity = dashboard.fragments.get(0).getView();
        // Each progress text is two counts joined by a slash.
        assertEquals("3/6", text(activity, R.id.txt_farmer_one_to_one_progress));
        assertEquals("2/3", text(activity, R.id.txt_demo_progress));

        View village = dashboard.fragments.get(1).getView();
        // The single village row: the village name, then four counts formatted with one decimal.
        assertEquals("Pimpalgaon,3.0,2.0,1.0,2.0;", rows(village, R.id.data_list, R.id.fo_activity, R.id.one,
                R.id.Demo, R.id.unorg_meet, R.id.retail));

        View product = dashboard.fragments.get(2).getView();
        // product name, one-to-one, demo, unorganised meeting; sorted by name
        assertEquals("Fungicide 250 g,0,2,0;Herbicide 1 L,3,0,0;Insecticide 500 ml,0,0,1;", rows(product,
                R.id.table_content_list, R.id.list_col_1, R.id.list_col_2, R.id.list_col_3, R.id.list_col_4));

        View demo = dashboard.fragments.get(3).getView();
        assertEquals("Fungicide 250 g,2,0;", rows(demo, R.id.table_content_list, R.id.list_col_1, R.id.list_col_2,
                R.id.list_col_3));
    }

    @Test
    public void thePeriodMenuReloadsTheOfficerForTheChosenMonth() {
        AppFlow flow = AppFlow.launch("H01");
        PerformanceDashboardActivity_ dashboard = pickFirstOfficer(flow);
        // Opens the period popup from the dashboard's month selection menu item.
        shadowOf(dashboard).clickMenuItem(R.id.action_month_selection_dashboard);
        PopupMenu periods = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Next Month", periods.getMenu().getItem(1).getTitle().toString());
        // The current fragments list is kept, so the wait below can tell when it has been
        // replaced.
        Object shown = dashboard.fragments;
        // performIdentifierAction takes an item id, so this picks the item whose id is 2, not
        // necessarily the item at index 2.
        periods.getMenu().performIdentifierAction(2, 0);
        flow.until(() -> dashboard.fragments != shown);
        flow.step();

        // nothing planned or done next month
        assertEquals(2L, PerformanceDashboardActivity_.fortnight);
        View activity = dashboard.fragments.get(0).getView();
        assertEquals("0/0", text(activity, R.id.txt_farmer_one_to_one_progress));
        // No villages are selected for the new period.
        assertTrue(dashboard.selectedVillages.isEmpty());
    }
}
