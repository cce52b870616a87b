/*
 * Binds the performance report screen's views onto fields inherited from
 * PerformanceReportActivity, wires its drawer, then starts data loading. onCreate and every
 * setContentView variant end in setupViews, so the fields are bound again whenever the content
 * view is replaced. onCreate calls the parent's setContentView directly and then calls setupViews
 * itself, so setup runs once there instead of twice. dismissProgress is sent through a Handler
 * made when the activity is constructed, so the parent's dismissal runs later on that thread's
 * message loop.
 */
package com.torrarex.swal.tm.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import app.report2.ViewUtils;
import app.ui.screens.PerformanceDrawerListener;
import app.ui.screens.PerformanceReportActivity;

import com.torrarex.swal.tm.R;

public final class PerformanceReportActivity_
    extends PerformanceReportActivity
{

    /**
     * Bound to the looper of the thread that constructs the activity; dismissProgress posts
     * through it so callers on other threads never touch the dialog directly.
     */
    public Handler handler = new Handler();

    @Override
    public void dismissProgress(final int id) {
        // The dismissal runs on a later turn of the message loop. Any RuntimeException the parent
        // throws, for example when the dialog or window is already gone, is dropped so it cannot
        // crash the app.
        handler.post(new Runnable() {


            public void run() {
                try {
                    PerformanceReportActivity_.super.dismissProgress(id);
                } catch (RuntimeException e) {
                }

            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Uses the parent's variant so this class's own override does not add a second setupViews
        // call to the explicit one below.
        super.setContentView(R.layout.activity_performance_report);
        setupViews();
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        setupViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupViews();
    }

    public final void setupViews() {
        {
            View view = findViewById(R.id.left_drawer);
            ScrollView drawerPanelView = ((ScrollView) view);
        }
        {
            View view = findViewById(R.id.performanceTable);
            tableLayout = ((TableLayout) view);
        }
        {
            View view = findViewById(R.id.horizontalScrollView);
            scrollView = ((HorizontalScrollView) view);
        }
        {
            View view = findViewById(R.id.drawer_layout);
            drawerLayout = ((DrawerLayout) view);
        }
        {
            View view = findViewById(R.id.spinner_month);
            monthSpinner = ((Spinner) view);
        }
        // Both titles start out equal to the activity title that is current when the views are
        // bound.
        openedTitle = closedTitle = getTitle();
        ViewUtils.setupDrawer(this, drawerLayout);
        openedTitle = closedTitle = getTitle();
        ViewUtils.setupDrawer(this, drawerLayout);
        {
            // The one listener object is kept as drawerToggle and also registered on the drawer
            // layout, so drawer events and toggle state go through the same instance.
            PerformanceDrawerListener drawerListener = new PerformanceDrawerListener(this, this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
            drawerToggle = drawerListener;
            drawerLayout.setDrawerListener(drawerListener);
        }
        {
            // Runs last, after tableLayout, scrollView, monthSpinner and drawerLayout have all
            // been assigned above.
            this.loadDataSources();
        }
    }

}
