package app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.model.BaseModel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.core.UpNotification;
import com.torrarex.swal.tm.ui.HomeScreenTabActivity;
import com.torrarex.swal.tm.ui.ViewNotificationActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The bell opens the notifications; a tapped one is marked viewed here and on the server, and its link opens. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {

    /**
     * The content embeds this link among other text, and the opened intent's data must equal it
     * exactly, so the app has to pick out just the link.
     */
    private static final String LINK = "https://portal.example/prices/kharif";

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
    public void aTappedNotificationIsViewedAndItsLinkOpens() throws Exception {
        JsonObject news = new JsonObject();
        news.addProperty("id", 4002);
        news.addProperty("type", "MTP");
        news.addProperty("content", "Kharif price list: " + LINK + " (from 1 June)");
        news.addProperty("time", 1767312000000L);
        news.addProperty("view", false);
        JsonArray notifications = server.store().user("T01").getAsJsonArray("notifications");
        // The store is shared with the server thread, so the insert is made under its lock.
        synchronized (server.store()) {
            notifications.add(news);
        }
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers an activity that resolves a view intent for the link, so a lookup for that
        // intent finds one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)), browser);

        AppFlow flow = AppFlow.launch("T01");
        // the home's own sync stores the inbox again; the tap comes after it
        HomeScreenTabActivity home = (HomeScreenTabActivity) flow.homeSynced();
        // The badge reads 2 once the synced inbox is stored.
        assertEquals("2", home.textViewCount.getText().toString());
        home.relativeLayoutNotification.performClick();
        ViewNotificationActivity_ inbox = flow.until(ViewNotificationActivity_.class);

        ListView list = inbox.listView;
        View row = list.getAdapter().getView(0, null, list);
        TextView message = row.findViewById(R.id.txt_notification_message);
        assertEquals("Kharif price list: " + LINK + " (from 1 June)", message.getText().toString());
        // The seeded notification, not yet viewed, is drawn bold in the first row.
        assertEquals(Typeface.BOLD, message.getTypeface().getStyle());
        shadowOf(list).performItemClick(0);
        // news is the same object the server's store holds, so its view flag turning true shows
        // the server handled the viewed request; flow.external collects the intents sent outside
        // the app.
        flow.until(() -> news.get("view").getAsBoolean() && !flow.external.isEmpty());

        assertEquals(LINK, flow.external.get(0).getData().toString());
        flow.until(() -> viewed(4002));
        assertEquals(1, server.store().received("/AppServWeb/api/AppWebService/view/4002").size());
    }

    /**
     * Polls the local table for the notification by resource id; an SQLException becomes an
     * AssertionError because the lambda given to until cannot throw checked exceptions.
     */
    private static boolean viewed(long resourceId) {
        try {
            return BaseModel.findAll(UpNotification.class).stream()
                    .anyMatch(n -> n.getResourceId() == resourceId && n.isViewedNotification());
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }
}
