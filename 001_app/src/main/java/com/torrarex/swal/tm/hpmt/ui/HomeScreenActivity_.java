/*
 * Builds a drawer-based dashboard screen from inherited view fields. Every setContentView overload
 * sets the layout and then runs setUpViews. setUpViews binds the toolbar, drawer, pager and tabs,
 * presets the menu state, and wires photo capture on the user image. It then starts a
 * ReportLoadTask. Any layout passed in must contain each view that setUpViews uses without a null
 * check, or setup throws NullPointerException.
 */
package com.torrarex.swal.tm.hpmt.ui;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import app.common.ToastHelper;
import app.crash.Logger2;
import app.util.AppUtils;
import app.model.BaseModel;
import app.dao.EmployeeDao;
import app.imaging.ImagePicker;
import app.belrara.progress.DashboardActivity;
import app.report2.ViewUtils;
import app.ui.screens.HomeMenuClickListener;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.customui.RoundedImageView;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.imagehandler.InvalidPathException;
import com.torrarex.swal.tm.ui.custom.SlidingTabLayout;

public final class HomeScreenActivity_  extends DashboardActivity {

    /**
     * Must run after a layout is set, because every view comes from findViewById; each
     * setContentView overload below calls it. Each call creates a new ImagePicker and starts
     * another ReportLoadTask.
     */
    public void setUpViews() {
        RoundedImageView roundedImageView =findViewById(R.id.img_user_photo);

        View homeBtn=findViewById(R.id.hpmt_btn_nav_home);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        ScrollView leftDrawer=findViewById(R.id.left_drawer);


        tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        View homeSelectedItem=findViewById(R.id.hpmt_item_home_selected);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        View imageView = findViewById(R.id.img_user_photo);
        if (imageView != null) {
            // The listener reads resultHandler only when clicked, so it sees the ImagePicker
            // assigned further down even though it is registered first. Only InvalidPathException
            // is caught: it is logged and a toast is shown, while other exceptions propagate.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    try {
                        BaseModel currentEmployee = new EmployeeDao(UpDatabase.getInsatnce()).getCurrentEmployee();
                        resultHandler.startCapture(currentEmployee.getId());
                    } catch (InvalidPathException e) {
                        Logger2.log(Log.ERROR, TAG, "Photo capture failed: " + e.getMessage());
                        ToastHelper.getInstance().show("Unable to capture photo");
                    }
                }
            });
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        LinearLayout llHideForHpmt=findViewById(R.id.ll_hide_for_hpmt);

        LinearLayout home=findViewById(R.id.ll_home);

        Button secondHome=findViewById(R.id.btn_secondhome);

        // Arguments are left, top, right, bottom, and 0 means no drawable on that side; the
        // collapse icon on the right matches the sub-menu being made visible next.
        secondHome.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_fo_management,
                0,
                R.drawable.ic_minus_collapse ,
                0
        );

        findViewById(R.id.lnr_fo_management_sub_menu).setVisibility(View.VISIBLE);

        View performanceDashBoard=findViewById(R.id.btn_perfomance_dashboard);

        performanceDashBoard.setSelected(true);



        Button fieldforceBtn=findViewById(R.id.btn_field_force);

        setSupportActionBar(toolbar);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        resultHandler = new ImagePicker(this);

        setTitle(screenTitle);

        // Locked closed, the drawer cannot be opened by a swipe; the drawer view is still handed
        // to ViewUtils.setClickListenerRecursive with a HomeMenuClickListener for this activity.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        ViewUtils.setClickListenerRecursive(leftDrawer, new HomeMenuClickListener(this));

        new ReportLoadTask().execute();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hpmt_home_screen);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Below the ECLAIR SDK level, a first, non-repeated back press calls onBackPressed;
        // super.onKeyDown still runs afterwards for every key.
        if (AppUtils.getSdkVersion() < Build.VERSION_CODES.ECLAIR
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setUpViews();

    }

    @Override
    public void setContentView(int id) {
        // Goes straight to the AppCompat delegate instead of super.setContentView, then sets up
        // views; onCreate reaches setUpViews through this overload.
        getDelegate().setContentView(id);
        setUpViews();
    }

    @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
        setUpViews();
    }

}
