package com.torrarex.swal.tm.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;

import app.ui.screens.VillageMappingActivity;

import com.torrarex.swal.tm.AppFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The program's start for the FO tests: the app launched with login=<code> runs splash, login and
 * sync against the stand-in to the role's home; a button of the home's menu then opens the tested
 * screen.
 */
final class FoSession {

    private FoSession() {
    }

    /** Signs in as the user and opens a screen from the home's menu. */
    static <T extends Activity> T open(String code, int menuButton, Class<T> screen) {
        AppFlow flow = AppFlow.launch(code);
        flow.homeSynced().findViewById(menuButton).performClick();
        return flow.until(screen);
    }

    /** The titles of the items the screen's tool bar shows, once its menu is rebuilt. */
    static List<String> shownMenu(VillageMappingActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = screen.toolbar.getMenu();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                shown.add(menu.getItem(i).getTitle().toString());
            }
        }
        return shown;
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
