package app.ui.screens;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;

public class NavigationDrawerToggle extends ActionBarDrawerToggle {

	public final CaseListActivity host;

	/**
	 * The activity, drawer, toolbar and two content-description resource ids pass straight to the
	 * superclass.
	 */
	public NavigationDrawerToggle(CaseListActivity host, Activity activity,
			DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes,
			int closeDrawerContentDescRes) {
		super(activity, drawerLayout, toolbar, openDrawerContentDescRes,
				closeDrawerContentDescRes);
		this.host = host;
	}

	@Override
	public void onDrawerClosed(View view) {
		super.onDrawerClosed(view);
		// Both overrides do the same thing: set host.title on the support action bar and refresh the menu.
		host.getSupportActionBar().setTitle(host.title);
		host.invalidateOptionsMenu(); // creates call to
										// onPrepareOptionsMenu()
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		host.getSupportActionBar().setTitle(host.title);
		host.invalidateOptionsMenu(); // creates call to
										// onPrepareOptionsMenu()
	}
}
