package com.torrarex.swal.tm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import app.common.Preferences;

import com.torrarex.swal.tm.salesforcetriggers.SwalLauncherActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app from its start as the Salesforce app launches it: SwalLauncherActivity with the
 * extra login=<code>, then each activity the app itself starts, until the role's home screen.
 * For Robolectric tests that start the app through the manifest (no @Config(application = ...)):
 *
 *     server = StandInServer.start();                         // @Before
 *     Activity home = AppFlow.launch("T01").home();           // splash, login, sync, TM home
 *     server.stop(); ProcessStatics.reset();                  // @After
 *
 * until(Class) / until(condition) stop earlier (a screen, a dialog); untilStarted(className)
 * returns the intent of a screen without building it. The device grants the app's permissions
 * and has GPS on. Each started activity is built with Robolectric.buildActivity(intent).setup();
 * between steps the main looper and the app's own threads (AsyncTasks, Volley, the messenger)
 * run; an uncaught exception in those threads fails the step (the app's crash handler would end
 * the process). Users in the stand-in (data.json): TM T01/T02, RM R01 (picks among R01, T01,
 * T02), ZM Z01, ZMM01, FMM01, ZCE01, HPMT H01, HO01; LoginActivity gives a sync URL to the TM,
 * RM, ZM and ZMM groups only and sends the others to LogoutActivity. The TM home builds once its
 * tab fragments (CriticalOutstandingFragment, ValueOfBusinessFragment) do.
 */
public final class AppFlow {

    /** How long a step may take (a login or a sync against the stand-in takes a few seconds). */
    public static long timeoutMillis = 60000;

    /** Every activity built so far, in order; the last is the current screen. */
    public final List<Activity> screens = new ArrayList<>();
    public final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** Intents for screens outside the app (e.g. the location settings), not built. */
    public final List<Intent> external = new ArrayList<>();
    /** An uncaught exception in one of the app's threads, which the app's crash handler would end the process for. */
    public volatile Throwable crash;
    /** untilStarted: the activity class to stop before, and the intent that started it. */
    private String stopBefore;
    private Intent stopped;
    /** The sync time when the last home screen was built, before its own sync began. */
    private long syncBeforeHome;

    private AppFlow() {
    }

    /** Launches SwalLauncherActivity with login=code (null: no extra) on a device set up as above. */
    public static AppFlow launch(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwalLauncherActivity.class);
        if (code != null) {
            intent.putExtra("login", code);
        }
        return launch(intent);
    }

    /** Launches the given intent (e.g. the data URI swaltm://launch?login=<code>). */
    public static AppFlow launch(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        LocationManager locations = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // what an earlier flow in this test started and nobody built
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
        AppFlow flow = new AppFlow();
        flow.start(intent);
        return flow;
    }

    /** The current screen. */
    public Activity current() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    /** Follows the app until a home screen is showing, and returns it. */
    public Activity home() {
        until(() -> current() != null && isHome(current().getClass().getName()));
        return current();
    }

    /**
     * The role's home once its own sync (a database transaction, begun in its onCreate) has stored
     * its data: the sync time moves past the one read just before the home was built.
     */
    public Activity homeSynced() {
        Activity home = home();
        until(() -> syncTime() > syncBeforeHome);
        return home;
    }

    /** When the app's last sync stored its data (SyncService's SyncDataTask), 0 before any. */
    public static long syncTime() {
        return (Long) Preferences.getInstance().get("last_data_sync_time", 0L);
    }

    /** Follows the app until an activity of this class is showing, and returns it. */
    public <T extends Activity> T until(Class<T> screen) {
        until(() -> screen.isInstance(current()));
        return screen.cast(current());
    }

    /** Follows the app until it starts this activity, and returns the intent; the activity is not built. */
    public Intent untilStarted(String activityClassName) {
        stopBefore = activityClassName;
        stopped = null;
        try {
            until(() -> stopped != null);
            return stopped;
        } finally {
            stopBefore = null;
        }
    }

    /**
     * Runs the main looper and waits for the app's threads, building each activity the app starts,
     * until the condition holds; fails after timeoutMillis.
     */
    public AppFlow until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            boolean built = step();
            if (crash != null) {
                throw new AssertionError("the app crashed; screens so far: " + names(), crash);
            }
            if (condition.getAsBoolean()) {
                return this;
            }
            if (built) {
                continue;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; screens so far: " + names());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs what is due on the main looper, then builds the next activity the app started, if any;
     * true when it built one.
     */
    public boolean step() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while (stopped == null
                && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                external.add(next);
                continue;
            }
            if (next.getComponent().getClassName().equals(stopBefore)) {
                stopped = next;
                return false;
            }
            start(next);
            return true;
        }
        return false;
    }

    /** The simple names of the screens built so far. */
    public List<String> names() {
        List<String> names = new ArrayList<>();
        for (Activity a : screens) {
            names.add(a.getClass().getSimpleName());
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError("the app started " + intent.getComponent().getClassName()
                    + ", which is not built", e);
        }
        if (isHome(type.getName())) {
            syncBeforeHome = syncTime();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        screens.add(controller.get());
        // the home screens' crash handler ends the process (System.exit): keep the crash for the test instead
        if (Thread.getDefaultUncaughtExceptionHandler() != null
                && Thread.getDefaultUncaughtExceptionHandler().getClass().getName().equals("app.crash.CrashHandler")) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
        }
    }

    static boolean isHome(String name) {
        return name.endsWith(".HomeScreenTabActivity") || name.endsWith(".HomeScreenActivity_")
                || name.endsWith(".BaseLiquidationActivity_");
    }
}
