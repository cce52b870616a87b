/*
 * Action bar drawer toggle for CropProductActivity. When the drawer closes or opens, it sets the
 * action bar title to the activity's closedTitle or openedTitle. It then invalidates the options
 * menu so the menu is rebuilt.
 */
package app.ui.web;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerToggle extends androidx.legacy.app.ActionBarDrawerToggle {
    public final CropProductActivity activity;

    /**
     * activity goes to the superclass together with the three resource ids; cropProductActivity is
     * the one whose title and menu are changed.
     */
    public DrawerToggle(CropProductActivity cropProductActivity, Activity activity, DrawerLayout dl, int drawer_open, int string_drawer_open, int string_drawer_opened) {
        super(activity, dl, drawer_open, string_drawer_open, string_drawer_opened);
        this.activity = cropProductActivity;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // getActionBar() returns null when the activity has no action bar, which would make this
        // call throw.
        activity.getActionBar().setTitle(activity.closedTitle);
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.getActionBar().setTitle(activity.openedTitle);
        activity.invalidateOptionsMenu();
    }
}
