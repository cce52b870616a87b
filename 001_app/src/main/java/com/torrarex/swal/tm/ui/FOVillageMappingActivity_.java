/*
 * Shows a grid of the logged-in employee's subordinates for mapping, either field officers (type
 * "FO") or HPMT staff. The choice depends on fromEmployeeActivity. onCreate sets the layout, and
 * the overridden setContentView runs initViews. initViews binds the views, opens the FO management
 * submenu in the drawer and then loads subordinates through the shared EmployeeMapper. For each
 * query it sets the mapper's time window, queries and then calls initTimes. An empty result opens
 * a dialog chosen by pendingAction; otherwise the grid is sorted by name and shown.
 */
package com.torrarex.swal.tm.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.model.BaseModel;
import app.dao.EmployeeDao;
import app.belrara.EmployeeMapper;
import app.imaging.ImagePicker;
import app.ui.screens.FoEmployeeListActivity;
import app.report2.DateUtils;
import app.crash.Logger2;
import app.common.ToastHelper;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.customui.RoundedImageView;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.imagehandler.InvalidPathException;
import com.torrarex.swal.tm.model.Employee;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FOVillageMappingActivity_
    extends FoEmployeeListActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_employee);
    }

    public final void initViews() {
        employeeGrid = ((GridView) findViewById(R.id.grid_view_employee));
        drawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
        ScrollView leftDrawer = ((ScrollView) findViewById(R.id.left_drawer_hpmt));
        FrameLayout frameLayout = ((FrameLayout) findViewById(R.id.frmlyt_data));
        RoundedImageView imageView = ((RoundedImageView) findViewById(R.id.img_user_photo));
        View viewById_img_user_photo = findViewById(R.id.img_user_photo);
        if (viewById_img_user_photo!= null) {
            {
                // The listener is attached only when the layout has an img_user_photo view.
                viewById_img_user_photo.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FoEmployeeListActivity activity = FOVillageMappingActivity_.this;
                        try {
                            // Tapping the photo starts an image pick keyed by the logged-in
                            // employee's id. An InvalidPathException is logged and the user is told.
                            BaseModel loggedInEmployee = new EmployeeDao(UpDatabase.getInsatnce()).getCurrentEmployee();
                            activity.activityResultHandler.startCapture(loggedInEmployee.getId());
                        } catch (InvalidPathException e) {
                            Logger2.log(Log.ERROR, TAG, "Photo capture failed: " + e.getMessage());
                            ToastHelper.getInstance().show("Unable to capture photo");
                        }
                    }

                }
                );
            }
        }
        toolbar = ((Toolbar) findViewById(R.id.toolbar));
        viewFlipper = ((ViewFlipper) findViewById(R.id.drawer));
        String _role = UpCoreSystem.getEmployee().getRole();
        {
            LayoutInflater inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            // The drawer always gets include_options here, whatever the role.
            View _inflatedView = inflater.inflate((R.layout.include_options), null);
            ScrollView _optionsView = ((ScrollView) _inflatedView);
            viewFlipper.addView(_inflatedView);
        }
        // The FO management submenu is shown expanded, and its button gets the collapse icon to
        // match.
        View _subMenu = viewFlipper.findViewById(R.id.lnr_fo_management_sub_menu);
        _subMenu.setVisibility(View.VISIBLE);
        Button foManagementBtn = ((Button) viewFlipper.findViewById(R.id.btn_secondhome));
        foManagementBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fo_management, 0, R.drawable.ic_minus_collapse, 0);
        footerLayout = ((LinearLayout) findViewById(R.id.ll_hide_for_hpmt));
        headerLayout = ((LinearLayout) findViewById(R.id.ll_home));
        // This check is case-sensitive: only the exact text "HPMT" hides the footer and header.
        if (_role.equals("HPMT")) {
            footerLayout.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
        }
        // actionButton and subMenuBtn refer to the same view, the FO mapping submenu button.
        actionButton = ((Button) viewFlipper.findViewById(R.id.btn_sub_menu_fo_mapping));
        Button subMenuBtn = ((Button) viewFlipper.findViewById(R.id.btn_sub_menu_fo_mapping));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // When opened from the employee screen the HPMT mapping title is used. Otherwise the
        // village mapping title is shown, and the mapping button is marked selected.
        if (fromEmployeeActivity) {
            setTitle(R.string.title_activity_hpmt_fo_mapping);
        } else {
            setTitle(R.string.title_activity_fo_village_mapping);
            actionButton.setSelected(true);
        }
        role = UpCoreSystem.getEmployee().getRole();
        ScrollView mDrawerList = ((ScrollView) findViewById(R.id.left_drawer_hpmt));
        role.equalsIgnoreCase("TM");
        activityResultHandler = new ImagePicker(this);
        getTitle();
        // The drawer is locked closed, so the user cannot swipe it open on this screen.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        transferChecker = new EmployeeMapper();
        adapter = new EmployeeGridAdapter(context);
        employees = new ArrayList<VdEmployee>();
        allEmployees = new ArrayList<VdEmployee>();
        // pendingAction stays -1 until a branch sets it to 3 (FO) or 4 (HPMT). It is passed to
        // displayDialog.
        pendingAction = -1;
        if (!fromEmployeeActivity) {
            // Field officers of the current month
            EmployeeMapper mapper = transferChecker;
            // Only startTime is set here. endTime keeps the mapper's existing value.
            mapper.startTime = DateUtils.getCurrentMonthStartMillis();
            new ArrayList<VdEmployee>();
            List<VdEmployee> list;
            try {
                Employee employee = mapper.relationDao.getCurrentEmployee();
                if (employee != null) {
                    // The list is null when there is no current employee or the query throws
                    // SQLException, and in those cases the error is only logged.
                    list = mapper.toViewEmployees(mapper.relationDao.listActiveSubordinatesByType(employee.getId(), "FO", mapper.startTime, mapper.endTime), employee);
                } else {
                    list = null;
                }
            } catch (SQLException e) {
                Logger2.error("l", e);
                list = null;
            }
            mapper.initTimes();
            // employees and allEmployees point to the same list object.
            employees = list;
            allEmployees = list;
            // Field officers mapped for the next month
            EmployeeMapper nextMonthMapper = transferChecker;
            nextMonthMapper.startTime = DateUtils.getNextMonthStartMillis();
            nextMonthMapper.endTime = DateUtils.getNextMonthEndMillis();
            new ArrayList<VdEmployee>();
            try {
                Employee employee = nextMonthMapper.relationDao.getCurrentEmployee();
                if (employee != null) {
                    nextMonthMapper.toViewEmployees(nextMonthMapper.relationDao.listSubordinatesByType(employee.getId(), "FO", nextMonthMapper.startTime, nextMonthMapper.endTime), employee);
                }
            } catch (SQLException e) {
                Logger2.error("l", e);
            }
            nextMonthMapper.initTimes();
            // A null or empty result becomes one new empty list shared by both fields, so the
            // checks below never see null on this path.
            if ((allEmployees == null)||allEmployees.isEmpty()) {
                employees = new ArrayList<VdEmployee>();
                allEmployees = employees;
            }
            clearNewEmployeeFlags();
            pendingAction = 3;
        } else {
            // This branch lists HPMT subordinates instead of FO, with a window that starts at the
            // current time rather than at the start of the month.
            EmployeeMapper mapper = transferChecker;
            new ArrayList<VdEmployee>();
            mapper.startTime = System.currentTimeMillis();
            List<VdEmployee> list;
            try {
                Employee employee = mapper.relationDao.getCurrentEmployee();
                if (employee != null) {
                    list = mapper.toViewEmployees(mapper.relationDao.listSubordinatesByType(employee.getId(), "HPMT", mapper.startTime, mapper.endTime), employee);
                } else {
                    list = null;
                }
            } catch (SQLException e) {
                Logger2.error("l", e);
                list = null;
            }
            mapper.initTimes();
            employees = list;
            allEmployees = list;
            EmployeeMapper nextMonthMapper = transferChecker;
            nextMonthMapper.startTime = DateUtils.getNextMonthStartMillis();
            nextMonthMapper.endTime = DateUtils.getNextMonthEndMillis();
            new ArrayList<VdEmployee>();
            try {
                Employee employee = nextMonthMapper.relationDao.getCurrentEmployee();
                if (employee != null) {
                    nextMonthMapper.toViewEmployees(nextMonthMapper.relationDao.listSubordinatesByType(employee.getId(), "HPMT", nextMonthMapper.startTime, nextMonthMapper.endTime), employee);
                }
            } catch (SQLException e) {
                Logger2.error("l", e);
            }
            nextMonthMapper.initTimes();
            if ((allEmployees == null)||allEmployees.isEmpty()) {
                employees = new ArrayList<VdEmployee>();
                allEmployees = employees;
            }
            clearNewEmployeeFlags();
            pendingAction = 4;
        }
        // With no employees, displayDialog gets 3 on the FO path or 4 on the HPMT path.
        if ((employees == null)||employees.isEmpty()) {
            displayDialog(pendingAction);
        } else {
            if (adapter!= null) {
                adapter.notifyDataSetChanged();
            }
        }
        if ((employees!= null)&&(!employees.isEmpty())) {
            // Because employees and allEmployees share one list, sorting here also reorders
            // allEmployees. The adapter is attached to the grid only when there is something to
            // show.
            Collections.sort(employees, new NameComparator());
            employeeGrid.setAdapter(adapter);
        }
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
        getDelegate().setContentView(view, params);
        initViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initViews();
    }

}
