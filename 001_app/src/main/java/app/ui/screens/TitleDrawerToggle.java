/*
 * Drawer toggle for VideoPlayerActivity that shows the owner's titleText in the action bar while
 * the drawer is closed and its subtitleText while it is open. After each change it invalidates the
 * options menu, so the menu is rebuilt for the new drawer state.
 */
package app.ui.screens;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.legacy.app.ActionBarDrawerToggle;

public class TitleDrawerToggle extends ActionBarDrawerToggle {
	public final VideoPlayerActivity owner;
	
	public TitleDrawerToggle(VideoPlayerActivity owner, Activity activity, DrawerLayout drawerLayout,
							 int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes)
	{
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.owner = owner;
	}

	@Override
	public void onDrawerClosed(final View drawerView)
	{
		super.onDrawerClosed(drawerView);
		this.owner.getActionBar().setTitle(this.owner.titleText);
		this.owner.invalidateOptionsMenu();
	}

	@Override
	public void onDrawerOpened(final View drawerView)
	{
		super.onDrawerOpened(drawerView);
		this.owner.getActionBar().setTitle(this.owner.subtitleText);
		this.owner.invalidateOptionsMenu();
	}
}
