/*
 * Drawer toggle for the crop product screen. It puts title on the action bar when the drawer
 * closes and drawerTitle when it opens, then invalidates the options menu so the menu is rebuilt.
 */
package app.ui.webview;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerToggleListener extends androidx.legacy.app.ActionBarDrawerToggle {

    public final CropProductActivity cropActivity;

    public DrawerToggleListener(CropProductActivity cropActivity, Activity activity, DrawerLayout drawerLayout, int drawerOpen, int drawerClose, int as) {
        super(activity, drawerLayout, drawerOpen, drawerClose, as);
        this.cropActivity = cropActivity;

    }

    @Override
    public void onDrawerClosed(View view) {
    	// getActionBar returns null when the activity has no action bar, so this needs one.
    	cropActivity.getActionBar().setTitle(cropActivity.title);
    	cropActivity.invalidateOptionsMenu(); // creates call to
		// onPrepareOptionsMenu()
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    	cropActivity.getActionBar().setTitle(cropActivity.drawerTitle);
    	cropActivity.invalidateOptionsMenu(); // creates call to
		// onPrepareOptionsMenu()
    }
}
