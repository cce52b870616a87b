/*
 * Extends the drawer toggle so that opening or closing the drawer also retitles the
 * CropWebActivity action bar with its openedTitle or closedTitle. Each change then invalidates the
 * options menu, so the menu is rebuilt for the new drawer state.
 */
package app.web;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.legacy.app.ActionBarDrawerToggle;

public class DrawerToggleListener extends ActionBarDrawerToggle{

	public final CropWebActivity activity;
	
	public DrawerToggleListener (CropWebActivity activity, Activity hostActivity, DrawerLayout drawerLayout, int drawable, int openStringId, int closeStringId){
	    super(hostActivity, drawerLayout, drawable, openStringId, closeStringId);
	    this.activity = activity;
	}
	
	@Override
	public void onDrawerOpened (View drawerView){
	    // The superclass runs first so the toggle's own indicator handling finishes before the
	    // title changes.
	    super.onDrawerOpened(drawerView);
	    activity.getActionBar().setTitle(activity.openedTitle);
	    activity.invalidateOptionsMenu();
	}
	
	@Override
	public void onDrawerClosed (View drawerView) {
	    super.onDrawerClosed(drawerView);
	    activity.getActionBar().setTitle(activity.closedTitle);
	    activity.invalidateOptionsMenu();
	}
}
