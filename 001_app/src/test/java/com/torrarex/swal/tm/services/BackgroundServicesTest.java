/*
 * Checks the work scheduled after login. A heartbeat record reaches the server right after login.
 * The started HeartBeatService beats again at once and then every 15 minutes of main-looper time.
 * An AlarmManager repeating alarm for the beat-plan reminder is due at 09:00, and its notification
 * shows only on the 24th of the month. A manager's daily reminder is due at the next 08:00 even
 * when it is afternoon. Alarms are found by scanning the shadow AlarmManager for the pending
 * intent whose component matches the service class.
 */
package com.torrarex.swal.tm.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.receivers.DailyReminderOperationService;
import com.torrarex.swal.tm.service.FortNightNotificationService;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.StandInServer;

/** After login the heartbeat reaches the server at once and every quarter hour; the beat-plan reminder is due daily at 09:00, a manager's daily reminder at 08:00. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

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
    public void theHeartbeatBeatsAtLoginAndEveryQuarterHour() {
        // A fixed last-known GPS location, whose latitude the beat must report.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(20.0059);
        here.setLongitude(73.7897);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        AppFlow flow = AppFlow.launch("T01");
        flow.home();

        // the SEND_LOCATION broadcast after login
        flow.until(() -> beats().size() == 1);
        JsonObject beat = beats().get(0).getAsJsonObject();
        assertEquals("T01", beat.get("employeeCode").getAsString());
        assertEquals(20.0059, beat.get("latitude").getAsDouble(), 1e-9);

        // the service the login started (START_STICKY) beats now and then every 15 minutes
        Intent started;
        // Started services come out in start order. Others are skipped until the HeartBeatService
        // intent is found.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(HeartBeatService.class.getName()));
        HeartBeatService service = Robolectric.buildService(HeartBeatService.class, started).create().get();
        // Calling onStartCommand by hand triggers the immediate beat and returns START_STICKY.
        assertEquals(android.app.Service.START_STICKY, service.onStartCommand(started, 0, 1));
        flow.until(() -> beats().size() == 2);
        // At 14 minutes the next beat is not due, so the count stays at 2. One more minute reaches
        // 15 and brings the third.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        flow.step();
        assertEquals(2, beats().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        flow.until(() -> beats().size() == 3);
    }

    @Test
    public void theBeatPlanReminderIsDueDailyAtNineAndShownOnThe24th() {
        AppFlow.launch("T01").home();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm reminder = null;
        // If several alarms target the reminder service, the last one found is used.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(FortNightNotificationService.class.getName())) {
                reminder = alarm;
            }
        }
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(reminder.triggerAtTime);
        // %tT formats the trigger time as HH:MM:SS in the default time zone.
        assertEquals("09:00:00", String.format("%tT", due));
        assertEquals(AlarmManager.INTERVAL_DAY, reminder.interval);

        Intent fired = shadowOf(reminder.operation).getSavedIntent();
        // handleIntent runs the service's work synchronously on the test thread.
        Robolectric.buildIntentService(FortNightNotificationService.class, fired).create().handleIntent();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is looked up under notification id 23, and it is null when nothing was
        // posted.
        Notification shown = shadowOf(notifications).getNotification(23);
        // the service reads the device's date, which the test cannot set: on the 24th the TM is reminded
        if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 24) {
            assertEquals("Last day to create beat plan and change mapping\n",
                    shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals("com.torrarex.swal.tm.hpmt.ui.HomeScreenActivity_",
                    shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        } else {
            assertNull(shown);
        }
    }

    @Test
    public void aManagersDailyReminderIsDueAtEightEvenAfterNoon() {
        // a zone where it is now 14:00-14:59, so a 12-hour clock would give 20:00
        TimeZone before = TimeZone.getDefault();
        // Offset = 14 - utcHour makes the local hour 14. For example, utcHour 9 gives GMT+5, so
        // 09:xx UTC is 14:xx local.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 14 - utcHour)));
        try {
            // Launching a manager role schedules DailyReminderOperationService.
            AppFlow.launch("Z01").home();
            AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            Calendar due = Calendar.getInstance();
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                Intent intent = shadowOf(alarm.operation).getSavedIntent();
                if (intent.getComponent().getClassName().equals(DailyReminderOperationService.class.getName())) {
                    // Keeps the trigger of the last matching alarm. If none matches, due stays at
                    // now and the 08:00 check fails.
                    due.setTimeInMillis(alarm.triggerAtTime);
                }
            }
            assertEquals("08:00:00", String.format("%tT", due));
            // the next eight o'clock, tomorrow: not this morning's, which would fire at once
            assertTrue(due.getTimeInMillis() > System.currentTimeMillis());
        } finally {
            TimeZone.setDefault(before);
        }
    }

    /**
     * Heartbeat bodies the server has stored, in arrival order, as a JSON array.
     */
    private JsonArray beats() {
        return server.store().records("/AppServWeb/api/AppWebService/heartbeat");
    }
}
