/*
 * Runs once for each manager role and drawer report. The cases cover five roles and fourteen
 * reports, and ZCE has no retailer report. Each run reaches the role's home, clicks the report's
 * drawer button, and waits for the named screen class. It follows that screen's WebView with
 * PortalBrowser. The expected trace is three loads: the report page, a posted autologin with the
 * user's credentials, and the report page again. The final page must contain the text fragment
 * expected for that kind of report.
 */
package com.torrarex.swal.tm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.PortalBrowser;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.Collection;

import standin.StandInServer;

/**
 * From the program's start, each report of a manager's drawer opens its screen, whose portal page comes through
 * autologin when the page asks for a login.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ManagerReportTest {

    /**
     * Text the distributor, retailer and liquidation pages must contain. CROPS is matched as a raw
     * table-row fragment.
     */
    private static final String DISTRIBUTORS = "Sai Agro Agencies";
    private static final String RETAILERS = "Patil Krishi Bhandar";
    private static final String CROPS = "<td>Cotton</td><td>Herbicide 1 L</td>";

    /**
     * "{0} {2}" labels each run by role code and screen class name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0} {2}")
    public static Collection<Object[]> reports() {
        // Package prefixes. Each is joined to a simple class name and loaded with Class.forName,
        // for example rm + "DistributorDetailsActivity_".
        String rm = "com.torrarex.swal.tm.rm.ui.", zm = "com.torrarex.swal.tm.zm.ui.", zmm = "com.torrarex.swal.tm.zmm.ui.",
                fmm = "com.torrarex.swal.tm.fmm.ui.", zce = "com.torrarex.swal.tm.zce.ui.";
        // The RM's liquidation entry opens LiquidationReportWebviewActivity_, while the other
        // roles' entries open LiquidationReportActivity_. ZMM, FMM and ZCE use
        // DistributorDetailsReport_ in place of DistributorDetailsActivity_.
        return Arrays.asList(new Object[][]{
                {"R01", rm, "DistributorDetailsActivity_", R.id.rm_btn_distributor_details, DISTRIBUTORS},
                {"R01", rm, "RetailerDetailsReportActivity_", R.id.rm_btn_retailer_details_report, RETAILERS},
                {"R01", rm, "LiquidationReportWebviewActivity_", R.id.rm_btn_liquidation_report_webview, CROPS},
                {"Z01", zm, "DistributorDetailsActivity_", R.id.zm_btn_distributor_details, DISTRIBUTORS},
                {"Z01", zm, "RetailerDetailsReportActivity_", R.id.zm_btn_retailer_details_report, RETAILERS},
                {"Z01", zm, "LiquidationReportActivity_", R.id.zm_btn_liquidation_report, CROPS},
                {"ZMM01", zmm, "DistributorDetailsReport_", R.id.zmm_btn_distributor_details_report, DISTRIBUTORS},
                {"ZMM01", zmm, "RetailerDetailsReportActivity_", R.id.zmm_btn_retailer_details_report, RETAILERS},
                {"ZMM01", zmm, "LiquidationReportActivity_", R.id.zmm_btn_liquidation_report, CROPS},
                {"FMM01", fmm, "DistributorDetailsReport_", R.id.fmm_btn_distributor_details_report, DISTRIBUTORS},
                {"FMM01", fmm, "RetailerDetailsReportActivity_", R.id.fmm_btn_retailer_details_report, RETAILERS},
                {"FMM01", fmm, "LiquidationReportActivity_", R.id.fmm_btn_liquidation_report, CROPS},
                {"ZCE01", zce, "DistributorDetailsReport_", R.id.zce_btn_distributor_details_report, DISTRIBUTORS},
                {"ZCE01", zce, "LiquidationReportActivity_", R.id.zce_btn_liquidation_report, CROPS},
        });
    }

    private final String code;
    private final String pkg;
    private final String screen;
    /**
     * Resource id of the drawer button, clicked as a view rather than as a menu item.
     */
    private final int menuItem;
    private final String content;
    private StandInServer server;

    public ManagerReportTest(String code, String pkg, String screen, int menuItem, String content) {
        this.code = code;
        this.pkg = pkg;
        this.screen = screen;
        this.menuItem = menuItem;
        this.content = content;
    }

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
    @SuppressWarnings("unchecked")
    public void menuItemOpensTheReportPageThroughAutologin() throws Exception {
        AppFlow flow = AppFlow.launch(code);
        Activity home = ManagerPortalTest.home(flow, code);

        home.findViewById(menuItem).performClick();

        // Class.forName throws ClassNotFoundException when pkg + screen names no class, which
        // fails the test. The cast is unchecked because the class is only known at runtime.
        Activity report = flow.until((Class<? extends Activity>) Class.forName(pkg + screen));
        PortalBrowser browser = new PortalBrowser();
        String page = browser.follow((WebView) report.findViewById(R.id.web_view));
        // the page asks for a login: the client logs in with the user's credentials and loads the page again
        assertEquals(browser.visited.toString(), 3, browser.visited.size());
        // the credentials go in a posted form, not in the URL
        assertTrue(browser.visited.get(1), browser.visited.get(1).endsWith("/autologin"));
        assertEquals("username=" + code + "&password=PASSWORD_PLACEHOLDER", browser.forms.get(1));
        // pageName keeps the leading slash, so a first URL ending in "/page" yields "/page" and
        // the third URL must end with it.
        String pageName = browser.visited.get(0).substring(browser.visited.get(0).lastIndexOf('/'));
        assertTrue(browser.visited.get(2), browser.visited.get(2).endsWith(pageName));
        assertTrue(page, page.contains(content));
    }
}
