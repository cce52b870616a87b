/*
 * Launches an HO user, opens Home from the drawer and takes its WebView. PortalBrowser plays the
 * browser: it fetches each load from the server and hands every redirect to the app's
 * WebViewClient until a page arrives. The download call is taken from the page's HTML and made
 * directly on the JavaScript interface registered as "android", as the button would. The test then
 * waits for the toast and checks the saved .xlsx file and the server's export record.
 */
package com.torrarex.swal.tm.ho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import app.storage.CacheDirProvider;

import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.PortalBrowser;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.ho.ui.HomeScreenTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import standin.StandInServer;

/**
 * From the program's start, the HO drawer's Home shows the utilization report page, whose Excel
 * download the app saves.
 */
@RunWith(RobolectricTestRunner.class)
public class HoHomeTest {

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
    public void utilizationPageAndItsExcelDownload() throws Exception {
        AppFlow flow = AppFlow.launch("HO01");
        flow.home().findViewById(R.id.ho_btn_home).performClick();
        HomeScreenTabActivity home = flow.until(HomeScreenTabActivity.class);
        WebView webView = home.findViewById(R.id.web_view);

        // follow returns the HTML of the first page that is not a redirect; the last loaded URL
        // shows where the app's redirect handling led.
        String page = new PortalBrowser().follow(webView);
        assertEquals("https://reports.example/ACME/utilization/home/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(page, page.contains("<td>T01</td><td>2</td>"));

        // the page's download button: android.downloadExcelDump(url, body)
        Matcher call = Pattern.compile("android\\.downloadExcelDump\\('([^']*)', '([^']*)'\\)").matcher(page);
        assertTrue(call.find());
        // The bridge object is whatever the activity registered under "android", so its method is
        // found and called by reflection.
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
        bridge.getClass().getMethod("downloadExcelDump", String.class, String.class)
                .invoke(bridge, call.group(1), call.group(2).replace("&quot;", "\""));
        // The download finishes off the main thread; the main looper is idled every 50 ms for up
        // to 20 seconds until any toast appears.
        long end = System.currentTimeMillis() + 20000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("Report downloaded successfully", ShadowToast.getTextOfLatestToast());
        // Exactly one acme_*.xlsx file may be in the cache directory after the single download.
        File[] saved = new File(CacheDirProvider.getCacheDirPath()).listFiles((dir, name) -> name.startsWith("acme_") && name.endsWith(".xlsx"));
        assertEquals(1, saved.length);
        // An .xlsx file is a zip archive, and the first worksheet's XML must hold both users as
        // text cells.
        try (ZipFile xlsx = new ZipFile(saved[0])) {
            String sheet = new String(xlsx.getInputStream(xlsx.getEntry("xl/worksheets/sheet1.xml")).readAllBytes(), "UTF-8");
            assertTrue(sheet, sheet.contains("<t>T01</t>") && sheet.contains("<t>T02</t>"));
        }
        // The single download made exactly one export request to the server.
        assertEquals(1, server.store().records("/ACME/utilization/export").size());
    }
}
