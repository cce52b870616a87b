package com.torrarex.swal.tm.upl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.common.Preferences;
import app.db.AppPreferences;
import app.model.BaseModel;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonObject;
import com.torrarex.salesforce.core.NsfPlannedTarget;
import com.torrarex.salesforce.core.NsfPlannedTargetList;
import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.PlayServicesDevice;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessExit;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.core.UpDistrictList;
import com.torrarex.swal.tm.core.UpEmployee;
import com.torrarex.swal.tm.core.UpNotification;
import com.torrarex.swal.tm.core.UpVillage;
import com.torrarex.swal.tm.core.UpVillageList;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.ui.ViewNotificationActivity_;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** The device registers for push at login; each kind of push does what GCMIntentService says. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class)
public class GCMIntentServiceTest {

    private static final String APP = "/AppServWeb/api/AppWebService";

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        ProcessStatics.reset();
    }

    @Test
    public void theDeviceRegistersAndEachPushKindIsHandled() throws Exception {
        // the device got its push id from GCM on an earlier start; this login tells the server
        GCMRegistrar.register(app, "YOUR_GCM_SENDER_ID");
        AppFlow flow = AppFlow.launch("T01");
        // the home's own sync ends before this process does (further down)
        flow.homeSynced();
        flow.until(() -> GCMRegistrar.isRegisteredOnServer(app));
        JsonObject device = server.store()
                .records("/CommonWebServicesWeb/api/CommonWebService/employees/T01/devices/apps/YOUR_APP_ID")
                .get(0).getAsJsonObject();
        assertEquals(GCMRegistrar.getRegistrationId(app), device.get("pushToken").getAsString());
        assertEquals(AppPreferences.getInstance().getMacAddress(), device.get("uniqueId").getAsString());

        long synced = (Long) Preferences.getInstance().get("lastSyncTime", 0L);
        pushSynced(flow, "type", "ZLI", "id", "77", "data", "No stock of M001 at C1001");
        assertShown(1, "Zero Level Inventory", "No stock of M001 at C1001");
        assertEquals(ViewNotificationActivity_.class.getName(),
                shadowOf(notification(1).contentIntent).getSavedIntent().getComponent().getClassName());
        flow.until(() -> stored("No stock of M001 at C1001") != null);
        assertEquals(77, stored("No stock of M001 at C1001").getResourceId());
        flow.until(() -> (Long) Preferences.getInstance().get("lastSyncTime", 0L) > synced);

        String appName = app.getString(R.string.app_name);
        Object[][] kinds = {{"CBP", 2, "Beat Plan Created"}, {"CE", 5, "Create Employee"}, {"HFM", 11, "FA Mapped to HPMT"},
                {"HFUM", 12, "FA Unmapped from HPMT"}, {"TRANSFER", 13, appName}, {"DEPUTE", 14, appName},
                {"UNDEPUTE", 15, appName}, {"OIW", 16, appName}, {"LW", 17, appName}};
        for (Object[] kind : kinds) {
            pushSynced(flow, "type", (String) kind[0], "data", kind[0] + " message");
            assertShown((Integer) kind[1], (String) kind[2], kind[0] + " message");
            flow.until(() -> stored(kind[0] + " message") != null);
        }
        pushSynced(flow, "type", "MTP", "data", "Tour plan approved");
        assertShown(6, "Monthly Tour Plan", "Tour plan approved");

        pushSynced(flow, "type", "TE", "employee_id", "1202", "data", "F02 is terminated");
        assertShown(7, "Terminate Employee", "F02 is terminated");
        assertTrue(BaseModel.findAll(Employee.class).stream().noneMatch(e -> "F02".equals(e.getCode())));

        push("type", "SALES_ORDER", "id", "9001", "data", "Order 9001 is confirmed");
        assertShown(18, appName, "Order 9001 is confirmed");
        Intent order = shadowOf(notification(18).contentIntent).getSavedIntent();
        assertEquals("com.torrarex.swal.tm.som.BaseSomActivity", order.getComponent().getClassName());
        assertEquals(17, order.getIntExtra("launchActivity", 0));
        assertEquals(9001L, order.getLongExtra("sales order id", 0));

        // T01's monthly plan, synced while it waited for approval, is approved on the server
        JsonObject approved = server.store().user("T01").getAsJsonArray("plannedTargets").get(0).getAsJsonObject();
        synchronized (server.store()) {
            approved.addProperty("status", "APPROVED");
        }
        // a new village T01 asked for is approved on the server
        JsonObject village = new JsonObject();
        village.addProperty("tmCode", "T01");
        village.addProperty("districtCode", "D01");
        village.addProperty("tehsilCode", "TH02");
        village.addProperty("villageCode", "V004");
        village.addProperty("villageName", "Sinnar Khurd");
        village.addProperty("pendingStatus", false);
        server.store().keep(APP + "/v2/village", village);

        // later a push starts the app's process; it loads its lists from the database the sync
        // marked loaded, and only then do these two kinds apply
        assertTrue(AppPreferences.getInstance().isDataLoaded());
        ProcessExit.newProcess();
        flow.crash = null;  // what the ended process's threads left
        flow.until(() -> NsfPlannedTargetList.getInstance().isLastBatch() && UpDistrictList.getInstance().isLastBatch());

        NsfPlannedTarget plan = (NsfPlannedTarget) NsfPlannedTargetList.getInstance().getModelByResourceId(5001);
        assertEquals("PENDING_FOR_APPROVAL", plan.getState());
        push("type", "MPSC");
        flow.until(() -> "APPROVED".equals(plan.getState()) && notification(1000) != null);
        assertShown(1000, "Message from Examplecorp", "Monthly plan for \" 1-2026 \" is \"APPROVED\"");

        push("type", "CVM", "data", "Village Sinnar Khurd approved");
        assertShown(4, "FA Village Mapping", "Village Sinnar Khurd approved");
        // VillageMappingSync lists the village first and then links its tehsil and district
        flow.until(() -> UpVillageList.getInstance().getVillageByCode("V004", false) != null
                && UpVillageList.getInstance().getVillageByCode("V004", false).getDistrict() != null);
        UpVillage added = UpVillageList.getInstance().getVillageByCode("V004", false);
        assertEquals("Sinnar Khurd", added.getName());
        assertEquals("TH02", added.getTehsil().getCode());

        assertTrue(ProcessExit.ends(() -> push("type", "FC")));
        assertEquals(0, BaseModel.count(UpEmployee.class));
        assertNull(AppPreferences.getInstance().getAuthToken());
        assertFalse(Preferences.getInstance().preferences.contains("username"));
    }

    /**
     * A push message as Google's push service sends it: a broadcast to the manifest's GCM receiver,
     * which starts the app's GCMIntentService with it.
     */
    private void push(String... extras) {
        Intent intent = new Intent(GCMBaseIntentService.ACTION_RECEIVE).addCategory(app.getPackageName());
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
    }

    /**
     * A push after which GCMIntentService starts a sync; returns once that sync has stored its data,
     * so that no sync of this process is left to run in the next one.
     */
    private void pushSynced(AppFlow flow, String... extras) {
        long before = AppFlow.syncTime();
        push(extras);
        flow.until(() -> AppFlow.syncTime() > before);
    }

    private Notification notification(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /** The text ends with the message: NotificationHelper.showNotification adds each message to the earlier ones. */
    private void assertShown(int id, String title, String text) {
        Notification n = notification(id);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        String shown = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(shown, shown.endsWith(text + "\n"));
    }

    /** The inbox entry with this message (the app stores it in the background), or null. */
    private static UpNotification stored(String message) {
        try {
            List<UpNotification> all = BaseModel.findAll(UpNotification.class);
            return all.stream().filter(n -> message.equals(n.getMessage())).findFirst().orElse(null);
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }
}
