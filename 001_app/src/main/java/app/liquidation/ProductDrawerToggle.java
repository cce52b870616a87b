/*
 * Drawer toggle for ProductAssociationActivity. Each time the drawer opens or closes, it sets the
 * action bar title from one of the activity's two title fields and invalidates the options menu so
 * it is rebuilt. The host activity, drawer and resource ids go to the base toggle; the
 * ProductAssociationActivity supplies only the titles.
 */
package app.liquidation;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class ProductDrawerToggle extends androidx.legacy.app.ActionBarDrawerToggle {

    public final ProductAssociationActivity activity;

    public ProductDrawerToggle(ProductAssociationActivity activity, Activity hostActivity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(hostActivity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed(View view) {
        activity.getActionBar().setTitle(activity.openedTitle);
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.getActionBar().setTitle(activity.closedTitle);
        activity.invalidateOptionsMenu();
    }
}
