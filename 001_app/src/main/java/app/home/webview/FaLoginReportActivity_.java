/*
 * Each setContentView overload calls the superclass first and then bindViews. The view fields are
 * therefore assigned whichever overload is used, including the one reached from onCreate.
 * bindViews looks up seven views by id into the parent's fields and then calls
 * populateGeographies, which runs only after all seven are assigned.
 */
package app.home.webview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import androidx.drawerlayout.widget.DrawerLayout;

import com.torrarex.swal.tm.R;

/**
 * Concrete FA login report screen: binds the views of its layout, then loads the geographies and
 * the calendar.
 */
public final class FaLoginReportActivity_ extends FaLoginReportActivity {

    public final void bindViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        overlayLayout = (RelativeLayout) findViewById(R.id.overlay_layout);
        territoryField = (EditText) findViewById(R.id.territory_field);
        monthSwitcher = (TextSwitcher) findViewById(R.id.month_switcher);
        calendarGrid = (GridView) findViewById(R.id.calendar_grid);
        territoryList = (ExpandableListView) findViewById(R.id.territory_list);
        // This runs again on every later setContentView call, after the fields are reassigned.
        populateGeographies();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are bound through the override below. Any id missing from this layout leaves
        // its field null.
        setContentView(R.layout.activity_fa_login_report);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindViews();
    }
}
