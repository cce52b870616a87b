/*
 * Extends the support ActionBarDrawerToggle. After the base class handles an open or a close, it
 * sets the action bar title to drawerTitle or activityTitle and calls invalidateOptionsMenu, so
 * the options menu is rebuilt for the new drawer state.
 */
package app.home.webview;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

/**
 * Drawer toggle of the FA login report: the title follows the drawer state.
 */
public class NavigationDrawerToggle extends ActionBarDrawerToggle {

    public final FaLoginReportActivity activity;

    public NavigationDrawerToggle(FaLoginReportActivity activity, Activity host, DrawerLayout drawerLayout,
            int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        // host is the Activity the base toggle is built with. activity is where the titles and the
        // action bar are read from.
        super(host, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        activity.getActionBar().setTitle(activity.activityTitle);
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        activity.getActionBar().setTitle(activity.drawerTitle);
        activity.invalidateOptionsMenu();
    }
}
