package app.ui.screens;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.legacy.app.ActionBarDrawerToggle;

/**
 * Keeps the action bar title in step with the drawer: onDrawerClosed shows closedTitle,
 * onDrawerOpened shows openedTitle, and each one rebuilds the options menu.
 */
public class PerformanceDrawerListener extends ActionBarDrawerToggle {
    public final PerformanceReportActivity activity;

    public PerformanceDrawerListener(PerformanceReportActivity activity, Activity act, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(act, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        activity.getActionBar().setTitle(activity.closedTitle);
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
        activity.getActionBar().setTitle(activity.openedTitle);
        activity.invalidateOptionsMenu();
    }
}
