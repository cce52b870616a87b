package app.liquidation;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class ProductDrawerToggle extends androidx.legacy.app.ActionBarDrawerToggle {

    public final ProductAssociationActivity activity;

    public ProductDrawerToggle(ProductAssociationActivity activity, Activity activity2, DrawerLayout drawerLayout, int i, int i2, int i3) {
        super(activity2, drawerLayout, i, i2, i3);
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
