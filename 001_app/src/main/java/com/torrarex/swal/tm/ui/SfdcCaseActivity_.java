/*
 * Sets up the case list screen on top of CaseListActivity. It binds the list, village button, user
 * photo and drawer, configures the toolbar and navigation toggle, loads the cases into a new
 * CaseListAdapter and creates the ImagePicker. setContentView(int) and setContentView(View,
 * LayoutParams) go to the AppCompat delegate, and onCreate calls this class's own setContentView,
 * so setupViews runs once at creation. The edit menu item switches the list into edit mode. The
 * village button and the photo view each get a click handler, and the village one blocks repeated
 * taps for a short time.
 */
package com.torrarex.swal.tm.ui;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.common.ToastHelper;
import app.crash.Logger2;
import app.dao.EmployeeDao;
import app.imaging.ImagePicker;
import app.report2.ViewUtils;
import app.ui.screens.BackPressClickListener;
import app.ui.screens.CaseListActivity;
import app.ui.screens.EnableViewRunnable;
import app.ui.screens.NavigationDrawerToggle;
import app.util.AppUtils;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.customui.RoundedImageView;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.imagehandler.InvalidPathException;
import com.torrarex.swal.tm.model.Employee;

public final class SfdcCaseActivity_
    extends CaseListActivity
{



    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sfdc_case);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated here before the parent's onCreateOptionsMenu runs, and the parent's
        // return value is used.
        getMenuInflater().inflate(R.menu.sfdc_case, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Devices before API 5 do not route the back key to onBackPressed themselves
        if (AppUtils.getSdkVersion() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items the parent consumes never reach the done or edit handling below.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        int itemId = item.getItemId();
        if (itemId == R.id.action_done) {
            // Done does not save straight away; it opens the save dialog first.
            showAlertDialog(DIALOG_SAVE);
            return true;
        }
        if (itemId == R.id.action_edit) {
            // Entering edit mode hides the drawer indicator and enables the list and all its
            // children. The menu is then invalidated so it is rebuilt, and the adapter is
            // refreshed so rows redraw in the edit state.
            drawerToggle.setDrawerIndicatorEnabled(false);
            editMode = true;
            ViewUtils.setEnabledRecursive(caseListView, true);
            invalidateOptionsMenu();
            refreshAdapter();
            return true;
        }
        // Unknown items return false so the system can keep handling them.
        return false;
    }

    @Override
    public void setContentView(int resId) {
        // Goes through the AppCompat delegate, and then binds views from the new content.
        getDelegate().setContentView(resId);
        setupViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
        setupViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupViews();
    }

    public final void setupViews() {
        {
            View view = findViewById(R.id.btn_village);
            villageNameView = ((TextView) view);
        }
        {
            View view = findViewById(R.id.btn_field_force);
            Button fieldForceButton = ((Button) view);
        }
        {
            View view = findViewById(R.id.nav_hpmt_fo_mapping);
            LinearLayout fieldForceMapping = ((LinearLayout) view);
        }
        {
            View view = findViewById(R.id.lst_sfdc);
            caseListView = ((ListView) view);
        }
        findViewById(R.id.view_field_force);
        {
            View view = findViewById(R.id.img_user_photo);
            photoView = ((RoundedImageView) view);
        }
        {
            View view = findViewById(R.id.lnr_field_force);
            LinearLayout lnrFieldForce = ((LinearLayout) view);
        }
        {
            View view = findViewById(R.id.drawer_layout);
            drawerLayout = ((DrawerLayout) view);
        }
        {
            View view = findViewById(R.id.btn_village);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        // The button is disabled at once, and EnableViewRunnable is posted to run
                        // 1500 ms later, so taps in between are ignored.
                        villageNameView.setClickable(false);
                        villageNameView.setEnabled(false);
                        new Handler().postDelayed(new EnableViewRunnable(SfdcCaseActivity_.this), 1500L);
                        // In edit mode, the village button first asks whether to drop the edits
                        // before opening the village list.
                        if (editMode) {
                            showAlertDialog(DIALOG_VILLAGE);
                        } else {
                            showVillageDialog();
                        }
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.img_user_photo);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        try {
                            // The current employee is read again on each tap. On
                            // InvalidPathException the error is logged and the user is told the
                            // photo could not be taken.
                            Employee currentEmployee = new EmployeeDao(UpDatabase.getInsatnce()).getCurrentEmployee();
                            imagePickerHelper.startCapture(currentEmployee.getId());
                        } catch (InvalidPathException e) {
                            Logger2.log(Log.ERROR, TAG, "Photo capture failed: " + e.getMessage());
                            ToastHelper.getInstance().show("Unable to capture photo");
                        }
                    }

                });
            }
        }
        // The toolbar has to be installed as the support action bar before getSupportActionBar is
        // used on the next lines.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = getTitle();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);
        ViewUtils.setupDrawer(this, drawerLayout);
        {
            // The toggle is kept as drawerToggle, registered as the drawer's listener, and its
            // toolbar navigation clicks are sent to BackPressClickListener.
            NavigationDrawerToggle toggle = new NavigationDrawerToggle(this, this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
            drawerToggle = toggle;
            drawerLayout.setDrawerListener(toggle);
            drawerToggle.setToolbarNavigationClickListener(new BackPressClickListener(this));
        }
        // As on the report screen, only the exact role "HPMT" hides the home section and
        // ll_hide_for_hpmt, and the FO sub-menu is always shown expanded.
        String role = UpCoreSystem.getEmployee().getRole();
        findViewById(R.id.lnr_fo_management_sub_menu).setVisibility(View.VISIBLE);
        Button secondhome = (Button) findViewById(R.id.btn_secondhome);
        secondhome.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fo_management, 0, R.drawable.ic_minus_collapse, 0);
        LinearLayout llHideForHpmt = (LinearLayout) findViewById(R.id.ll_hide_for_hpmt);
        LinearLayout llHome = (LinearLayout) findViewById(R.id.ll_home);
        if (role.equals("HPMT")) {
            llHideForHpmt.setVisibility(View.GONE);
            llHome.setVisibility(View.GONE);
        }
        // Cases are loaded before the adapter is made. editMode is reset to false each time
        // setupViews runs, so replacing the content view leaves edit mode.
        loadCases();
        editMode = false;
        caseAdapter = new CaseListAdapter();
        caseListView.setAdapter(caseAdapter);
        // The drop-down icon gets a MULTIPLY colour filter; the drawable is not stored in any
        // field here.
        getResources().getDrawable(R.drawable.ic_drop_down_grey).setColorFilter(0xffff0000, PorterDuff.Mode.MULTIPLY);
        // imagePickerHelper is assigned after the photo click listener is attached; the listener
        // only reads it when the photo is tapped.
        imagePickerHelper = new ImagePicker(this);
    }

}
