/*
 * Drawer toggle for RetailerListActivity that swaps the action bar title as the navigation drawer
 * moves: savedTitle when it closes, title when it opens. After each swap it invalidates the
 * options menu so the menu is rebuilt for the new drawer state.
 */
package app.ui.screens;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.legacy.app.ActionBarDrawerToggle;

public class DrawerToggleListener extends ActionBarDrawerToggle
{
    public final RetailerListActivity owner;

    public DrawerToggleListener(RetailerListActivity _owner, Activity act, DrawerLayout drawerLayout, int drawable, int titleResource, int actionResource)
    {
        // The superclass is built from the activity and drawer with the drawer icon and the open
        // and close description resources.
        super(act, drawerLayout, drawable, titleResource, actionResource);

        owner = _owner;
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        owner.getActionBar().setTitle(owner.savedTitle);
        owner.invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        owner.getActionBar().setTitle(owner.title);
        owner.invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
    }

}
