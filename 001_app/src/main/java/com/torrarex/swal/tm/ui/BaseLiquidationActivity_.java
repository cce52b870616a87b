/*
 * Hosts one of three liquidation reports on a layout with a drawer, a view flipper and a toolbar.
 * onCreate sets the layout, and the overridden setContentView then runs initViews, so the views
 * are bound as soon as a layout is set. initViews picks the drawer options layout from the
 * logged-in employee's role, then uses reportType to set the title, call prepareReport and show
 * the matching report fragment.
 */
package com.torrarex.swal.tm.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.util.AppUtils;

import app.ui.screens.ActionClickListener;
import app.ui.screens.BaseLiquidationActivity;
import app.ui.screens.DistributorLiquidationFragment;
import app.ui.screens.DistributorSearchFragment;
import app.ui.screens.GeographyWiseReportFragment;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;

public final class BaseLiquidationActivity_
    extends BaseLiquidationActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_liquidation);
    }

    /**
     * Binds the views, fills the drawer and opens the report. It relies on reportType being set
     * before setContentView runs, because the switch below reads it right away.
     */
    public final void initViews() {
        viewFlipper = ((ViewFlipper) findViewById(R.id.viewflipper));
        FrameLayout frameLayout = ((FrameLayout) findViewById(R.id.frm_view));
        drawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
        {
            // Role names are compared without regard to case. For example "tm" and "TM" both
            // select include_options.
            String _role = UpCoreSystem.getEmployee().getRole();
            LayoutInflater inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            // The drawer options layout depends on the user's role
            View _inflatedView = inflater.inflate(("TM".equalsIgnoreCase(_role)?R.layout.include_options:("RM".equalsIgnoreCase(_role)?R.layout.rm_include_options:("ZM".equalsIgnoreCase(_role)?R.layout.zm_include_options:("FMM".equalsIgnoreCase(_role)?R.layout.fmm_include_options:("ZMM".equalsIgnoreCase(_role)?R.layout.zmm_include_options:( "HO".equalsIgnoreCase(_role)?R.layout.ho_include_options:0)))))), null);
            // Of the six roles, only HO gets a click listener on the logout button of its options
            // view.
            if ("HO".equalsIgnoreCase(_role)) {
                ((TextView) _inflatedView.findViewById(R.id.btn_logout)).setOnClickListener(new ActionClickListener(this));
            }
            // The options view goes into the flipper, and child 0 is then shown. Each call of
            // initViews adds one more options view.
            viewFlipper.addView(_inflatedView);
            viewFlipper.setDisplayedChild(0);
        }
        toolbar = ((Toolbar) findViewById(R.id.toolbar));
        setSupportActionBar(toolbar);
        // reportType 14 shows the geography report, 13 the product report and 12 the distributor
        // report. Any other value sets no title and shows no fragment. In each case prepareReport
        // runs before the fragment is made and shown.
        switch (reportType) {
            case 14 :
                title = getString(R.string.geography_wise_report_title);
                prepareReport();
                geographyFragment = new GeographyWiseReportFragment();
                showFragment(geographyFragment);
                break;
            case 13 :
                title = getString(R.string.product_wise_report_title);
                prepareReport();
                productFragment = new DistributorLiquidationFragment();
                showFragment(productFragment);
                break;
            case 12 :
                // Only the distributor report also sets subtitle, and it gets the same text as the
                // title.
                title = subtitle = getString(R.string.distributor_wise_report_title);
                prepareReport();
                distributorFragment = new DistributorSearchFragment();
                showFragment(distributorFragment);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed is called only when AppUtils.getSdkVersion() is below 5 and this is the first back event,
        // not a key repeat. super.onKeyDown still receives the event either way.
        if (((AppUtils.getSdkVersion()<5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout goes through the delegate instead of the parent setContentView. The views are bound
        // only after it.
        getDelegate().setContentView(layoutResID);
        initViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // This overload also routes the view through the delegate, and then binds the views.
        getDelegate().setContentView(view, params);
        initViews();
    }

    @Override
    public void setContentView(View view) {
        // This single-view overload goes through the parent setContentView rather than the
        // delegate.
        super.setContentView(view);
        initViews();
    }

}
