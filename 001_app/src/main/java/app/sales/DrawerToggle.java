/*
 * Keeps the action bar title in step with the navigation drawer: the legacy ActionBarDrawerToggle
 * base handles the toggle icon and drawer state, and both overrides call super before swapping the
 * title.
 */
package app.sales;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.torrarex.swal.tm.som.BaseSomActivity;

/**
 * onDrawerClosed restores the fixed title given at construction. onDrawerOpened shows the
 * activity's title, read at the moment it is called.
 */
public class DrawerToggle extends ActionBarDrawerToggle {

    public final ActionBar actionBar;
    public final CharSequence title;
    public final BaseSomActivity activity;

    /**
     * activity supplies the open-state title, while host is what the base toggle is built on; the
     * two need not be the same object.
     */
    public DrawerToggle(BaseSomActivity activity, Activity host, DrawerLayout layout, int drawerImage, int openDescription, int closeDescription, ActionBar bar, CharSequence title) {
        super(host, layout, drawerImage, openDescription, closeDescription);
        this.activity = activity;
        this.actionBar = bar;
        this.title = title;
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        actionBar.setTitle(title);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        actionBar.setTitle(activity.title);
    }
}
