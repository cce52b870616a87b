/*
 * Runs once for each of five manager role codes. Each run has the home activity class that role
 * should land on and the name its portal welcome page greets. Each run launches the flow, reaches
 * the home (picking the first territory in the sync dialog for R01), and follows the home
 * WebView's loads with PortalBrowser. It then checks that the credentials are posted to autologin,
 * that the welcome text appears and the progress bar is hidden, and that the page's JavaScript
 * bridge reload repeats the same post.
 */
package com.torrarex.swal.tm.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.PortalBrowser;
import com.torrarex.swal.tm.PostingWebView;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.ui.SyncCallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collection;

import standin.StandInServer;

/**
 * From the program's start (logged in and synced as the role), each manager role's home loads
 * its portal through autologin with the user's credentials.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ManagerPortalTest {

    /**
     * name = "{0}" labels each run by its role code.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> roles() {
        return Arrays.asList(new Object[][]{
                {"R01", com.torrarex.swal.tm.rm.ui.HomeScreenTabActivity.class, "Meera Deshmukh"},
                {"Z01", com.torrarex.swal.tm.zm.ui.HomeScreenTabActivity.class, "Sunil Joshi"},
                {"ZMM01", com.torrarex.swal.tm.zmm.ui.HomeScreenTabActivity.class, "Neha Rao"},
                {"FMM01", com.torrarex.swal.tm.fmm.ui.HomeScreenTabActivity.class, "Karan Shah"},
                {"ZCE01", com.torrarex.swal.tm.zce.ui.HomeScreenTabActivity.class, "Pooja Nair"},
        });
    }

    private final String code;
    /**
     * The exact class expected, compared with getClass, so a subclass would fail.
     */
    private final Class<? extends Activity> home;
    private final String name;
    private StandInServer server;

    public ManagerPortalTest(String code, Class<? extends Activity> home, String name) {
        this.code = code;
        this.home = home;
        this.name = name;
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

    /** The role's home from the start; an RM picks their own code in the sync's territory list. */
    static Activity home(AppFlow flow, String code) {
        // Only the R01 flow is driven through a territory list dialog during sync. Other codes go
        // straight to the home.
        if (code.equals("R01")) {
            // Waits until the dialog's list view exists, since clickOnItem needs the list to pick
            // from.
            flow.until(() -> flow.current() instanceof SyncCallActivity && ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        }
        return flow.home();
    }

    @Test
    public void homeLoadsThePortalThroughAutologin() throws Exception {
        Activity activity = home(AppFlow.launch(code), code);
        assertEquals(home, activity.getClass());
        WebView webView = activity.findViewById(R.id.web_view);
        PortalBrowser browser = new PortalBrowser();

        // follow replays the WebView's loads. visited collects URLs in order and forms the posted
        // bodies, so index 0 is the first request.
        String page = browser.follow(webView);

        // the credentials go in a posted form, not in the URL
        assertTrue(browser.visited.get(0), browser.visited.get(0).endsWith("/autologin"));
        // Both values are from the launch code: the username is the role code itself.
        assertEquals("username=" + code + "&password=PASSWORD_PLACEHOLDER", browser.forms.get(0));
        assertTrue(page, page.contains("Welcome, " + name));
        // INVISIBLE once the page has finished loading.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());

        // the page's android.onReload() logs in again
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
        // The bridge is registered under the name "android" and reached by reflection, since its
        // class is not visible to the test.
        bridge.getClass().getMethod("onReload").invoke(bridge);
        // Runs the work the reload posts to the main looper before the WebView's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The reload goes to the same autologin URL with the same form bytes as the first login.
        assertEquals(browser.visited.get(0), shadowOf(webView).getLastLoadedUrl());
        assertArrayEquals(browser.forms.get(0).getBytes(), ((PostingWebView) Shadow.extract(webView)).postData);
    }
}
