package com.torrarex.swal.tm.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;


import com.torrarex.swal.tm.AppFlow;

import java.util.function.BooleanSupplier;

/**
 * The program's start for these jobs: the app launched with login=<code> runs splash, login and
 * sync against the stand-in to the role's home; a button of the home's menu then opens the job's
 * screen.
 */
final class FoSession {

    private FoSession() {
    }

    /** Signs in and syncs as the user; returns the home screen once its own (differential) sync is done. */
    static Activity home(String code) {
        return AppFlow.launch(code).homeSynced();
    }

    /** Signs in as the user and opens a screen from the home's menu. */
    static <T extends Activity> T open(String code, int menuButton, Class<T> screen) {
        AppFlow flow = AppFlow.launch(code);
        flow.homeSynced().findViewById(menuButton).performClick();
        return flow.until(screen);
    }

    /** Runs the main looper until the condition holds (background tasks and network replies meanwhile). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
