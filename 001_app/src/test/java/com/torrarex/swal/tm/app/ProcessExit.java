package com.torrarex.swal.tm.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.torrarex.swal.tm.ui.SplashScreenActivity_;

import java.security.Permission;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The app ends its process (System.exit) after scheduling its own restart (restartApp) or to close
 * (exitApp, the FC push). ends(..) runs a step and tells whether it did; restarted() then starts
 * the app again as the next process would (UpCoreSystem.onCreate) and returns the intent that
 * restartApp's alarm launches; newProcess() starts it again without one.
 */
public final class ProcessExit {

    private static volatile boolean called;

    private ProcessExit() {
    }

    /** Whether the app has called System.exit during ends(..), also where its thread swallowed the refusal. */
    public static boolean called() {
        return called;
    }

    /** Runs the step with System.exit refused; true when the app called it. */
    public static boolean ends(Runnable step) {
        called = false;
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                called = true;
                throw new Exit();
            }
        });
        try {
            step.run();
            return called;
        } catch (Exit expected) {
            return true;
        } catch (AssertionError e) {
            // AppFlow reports an exit called on one of the app's threads as a crash
            if (e.getCause() instanceof Exit) {
                return true;
            }
            throw e;
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** A new process of the app (its files kept) and the intent of the restart it scheduled. */
    public static Intent restarted() {
        Intent restart = scheduledRestart();
        newProcess();
        return restart;
    }

    /** The intent of the restart restartApp scheduled (an alarm that opens the splash screen), or null. */
    public static Intent scheduledRestart() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(SplashScreenActivity_.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The app in a new process: its files kept, its start (UpCoreSystem.onCreate) run again. */
    public static void newProcess() {
        ProcessStatics.reset();
        RuntimeEnvironment.getApplication().onCreate();
    }

    static final class Exit extends SecurityException {
    }
}
