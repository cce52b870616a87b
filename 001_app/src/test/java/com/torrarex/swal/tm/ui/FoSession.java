package com.torrarex.swal.tm.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torrarex.swal.tm.AppFlow;

import java.util.function.BooleanSupplier;

/**
 * The program's start for these jobs: the app launched with login=<code> runs splash, login and
 * sync against the stand-in until it starts the role's home screen. The TM home is not built here
 * (its tab fragments are issue 7's); the FO screens are opened with the intents its menu starts.
 */
final class FoSession {

    private FoSession() {
    }

    /** Signs in and syncs as the user; returns the intent of the home screen the app starts. */
    static Intent signIn(String code) {
        return AppFlow.launch(code).untilStarted("com.torrarex.swal.tm.ui.HomeScreenTabActivity");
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
