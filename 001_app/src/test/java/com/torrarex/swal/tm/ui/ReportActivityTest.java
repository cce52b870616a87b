/*
 * Checks the TM's My Reports screen against the server's own answers and against the local cache.
 * open launches T01 and clicks My Reports. The first test fetches this month's product-wise and
 * demo reports from the server with the app's token, turns each entry into a map keyed by column
 * title and compares them as sets with the tabs' rows. The second finishes that screen, removes
 * the active network and opens the reports again from the previous screen, expecting the
 * no-connection toast and no pager. It then loads the month through a new ReportManager and
 * compares material codes and demo counts with what the first screen held.
 */
package com.torrarex.swal.tm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import app.belrara.ReportManager;
import app.db.AppPreferences;
import app.main.SalesforceApplication;
import app.report2.DateUtils;
import app.ui.screens.DateRangeFragment;
import app.ui.screens.ProductReportFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.webentitites.WeProductReport;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The TM's product-wise and demo reports of this month, from the drawer's My Reports (and FO Reports). */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    /**
     * Base URL of the report endpoints; served appends the report name, the employee id and the
     * month's start and end millis.
     */
    private static final String REPORTS = "https://mobility.example/AppServWeb/api/AppWebService/v2/";

    private StandInServer server;
    /**
     * Set by open; the tests use it to wait and to reach earlier screens.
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

    private ReportActivity open() {
        flow = AppFlow.launch("T01");
        Activity home = flow.home();
        home.findViewById(R.id.btn_my_reports).performClick();
        return flow.until(ReportActivity.class);
    }

    /** The stand-in's answer for this month, asked with the app's own token. */
    private JsonArray served(String report, long employee) throws Exception {
        // For report R and employee E this asks REPORTS + "R/E/" followed by the current month's
        // start and end millis, the same range the screen uses.
        URL url = new URL(REPORTS + report + "/" + employee + "/" + DateUtils.getCurrentMonthStartMillis()
                + "/" + DateUtils.getCurrentMonthEndMillis());
        HttpsURLConnection c = (HttpsURLConnection) url.openConnection();
        // Sends the token the app kept at login, so the server answers for the app's own session.
        c.setRequestProperty("Authorization", AppPreferences.getInstance().getAuthToken());
        try (InputStream in = c.getInputStream()) {
            // Reads the whole body as UTF-8 and requires a JSON array; try-with-resources closes
            // the stream.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        }
    }

    private static String name(String materialCode) {
        // Turns a material code into the product name the app's brand list gives it, as the tab
        // shows it.
        return SalesforceApplication.getBrandList().getBrandByProductCode(materialCode).getName();
    }

    private static Set<String> codes(java.util.List<WeProductReport> reports) {
        Set<String> codes = new HashSet<>();
        for (WeProductReport r : reports) {
            // Each entry is the material code, a space and the demo count; as a set, order and
            // repeats are ignored.
            codes.add(r.getMaterialCode() + " " + r.getBelraRaReport().getDemoMeetingCount());
        }
        return codes;
    }

    @Test
    public void reportsShowTheServersFiguresForTheMonth() throws Exception {
        ReportActivity screen = open();
        flow.until(() -> screen.pagerAdapter != null);
        // The employee the screen shows reports for; the server is asked about the same one.
        long employee = screen.employee.getResourceId();
        // the tab titles, in colorPrimary, show on the strip
        TextView firstTab = (TextView) ((ViewGroup) screen.tabLayout.getChildAt(0)).getChildAt(0);
        assertEquals("Product Wise", firstTab.getText().toString());
        // Only checks that the first tab's text colour differs from the strip's background, so the
        // titles can be seen.
        assertNotEquals(((ColorDrawable) screen.tabLayout.getBackground()).getColor(), firstTab.getCurrentTextColor());

        // The server's rows as maps of column title to value; held in a set, so row order on
        // screen is not compared.
        Set<Map<String, String>> products = new HashSet<>();
        for (JsonElement e : served("productwise-report", employee)) {
            JsonObject report = e.getAsJsonObject();
            JsonObject counts = report.getAsJsonObject("belraRaReport");
            Map<String, String> row = new HashMap<>();
            row.put("PRODUCT NAME", name(report.get("materialCode").getAsString()));
            row.put("ONE TO ONE", counts.get("oneToOneMeetingCount").getAsString());
            row.put("DEMO", counts.get("demoMeetingCount").getAsString());
            row.put("ORGANIZED MEETING", counts.get("orgMeetingCount").getAsString());
            row.put("UNORGANIZED MEETING", counts.get("unorgMeetingCount").getAsString());
            row.put("FIELD DAY", counts.get("fieldMeetingCount").getAsString());
            products.add(row);
        }
        ProductReportFragment productTab = (ProductReportFragment) screen.fragments.get(0);
        // Non-empty guards against both sides being empty and the equality passing with nothing
        // compared.
        assertEquals(false, products.isEmpty());
        assertEquals(products, new HashSet<>(productTab.rows));

        Set<Map<String, String>> demos = new HashSet<>();
        for (JsonElement e : served("demo-report", employee)) {
            JsonObject report = e.getAsJsonObject();
            Map<String, String> row = new HashMap<>();
            row.put("PRODUCT NAME", name(report.get("materialCode").getAsString()));
            row.put("DEMOS", report.get("demosConductedCount").getAsString());
            row.put("FOLLOW UPS", report.get("followUpConductedCount").getAsString());
            demos.add(row);
        }
        ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.view_pager_report)).setCurrentItem(1);
        flow.step();
        DateRangeFragment demoTab = (DateRangeFragment) screen.fragments.get(1);
        assertEquals(false, demos.isEmpty());
        assertEquals(demos, new HashSet<>(demoTab.rows));
    }

    @Test
    public void offlineTheScreenSaysSoAndTheMonthsReportsStayInTheCache() throws Exception {
        ReportActivity screen = open();
        flow.until(() -> screen.pagerAdapter != null);
        long employee = screen.employee.getResourceId();
        // The first screen is finished but still referenced, so its productReports can be compared
        // with the cache later.
        screen.finish();

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection when the reports open again.
        shadowOf(network).setActiveNetworkInfo(null);
        // The screen just before the reports in the flow's list is the one that opened them.
        Activity home = flow.screens.get(flow.screens.indexOf(screen) - 1);
        home.findViewById(R.id.btn_sub_menu_my_reports).performClick();
        // Waits for a ReportActivity other than the finished one to become current.
        ReportActivity offline = flow.until(() -> flow.current() != screen && flow.current() instanceof ReportActivity)
                .until(ReportActivity.class);
        assertEquals(offline.getString(R.string.toast_no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(offline.pagerAdapter);

        // A new ReportManager loads the same employee and month with no network, so its result can
        // only come from what the first visit kept.
        ReportManager cache = new ReportManager();
        cache.loadProductReports(employee, DateUtils.getCurrentMonthStartMillis(), DateUtils.getCurrentMonthEndMillis());
        assertEquals(codes(screen.productReports), codes(cache.productReports));
    }
}
