/*
 * Builds the performance dashboard on top of PerformanceDashboardActivity: onCreate sets the
 * layout, and every setContentView variant runs initViews. initViews binds the drawer, pager, tabs
 * and toolbar, adds the options drawer to the view flipper and creates the helper objects. It then
 * loads the current employee's active subordinates for the current month, plus each one's own
 * subordinates, into two parallel lists. With no subordinates it shows the no-data dialog;
 * otherwise it selects the first one and fills the expandable list, whose expand and click events
 * go to listeners holding this activity.
 */
package com.torrarex.swal.tm.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import app.model.BaseModel;
import app.crash.Logger2;
import app.common.ToastHelper;
import app.belrara.ReportManager;
import app.dao.EmployeeDao;
import app.imaging.ImagePicker;
import app.ui.screens.DateRangeFragment;
import app.ui.screens.DialogController;
import app.ui.screens.EmployeeGroupExpandListener;
import app.ui.screens.EmployeeSearchListener;
import app.ui.screens.ExpandGroupListener;
import app.ui.screens.PerformanceDashboardActivity;
import app.ui.screens.ResolutionReportFragment;
import app.ui.screens.SalesLeadReportFragment_;
import app.ui.screens.SearchCloseListener;
import app.report2.DateUtils;
import app.network.RequestManager;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.customui.RoundedImageView;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.hpmt.ui.HomeScreenActivity_;
import com.torrarex.swal.tm.imagehandler.InvalidPathException;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.ui.custom.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Iterator;
import app.util.AppUtils;

public final class PerformanceDashboardActivity_ extends PerformanceDashboardActivity
{

    /**
     * Looks every view up in the layout currently set, so it must run after setContentView; it
     * also reads the current employee from UpCoreSystem and the database.
     */
    public final void initViews()
    {
        LinearLayout navPerformaceDashboard = (LinearLayout) findViewById(R.id.nav_performace_dashboard);
        drawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
        findViewById(R.id.hpmt_item_perfomace_dashboard_selected);
        ScrollView drawer = ((ScrollView) findViewById(R.id.left_drawer_hpmt));
        viewPager = ((ViewPager) findViewById(R.id.view_pager));
        employeeList = ((ExpandableListView) findViewById(R.id.listview));
        profileImage = ((RoundedImageView) findViewById(R.id.img_user_photo));
        Button hpmtBtnPerfomaceDashboard = ((Button) findViewById(R.id.hpmt_btn_perfomace_dashboard));
        tabLayout = ((SlidingTabLayout) findViewById(R.id.tabs));
        {
            // The photo click listener is attached only when the layout has the image view.
            View.OnClickListener onClickListener = new View.OnClickListener()
            {

                @Override
                public void onClick(final View view)
                {
                    try {
                        // Tapping the photo picks an image keyed by the current employee's id. An
                        // InvalidPathException is reported with a toast.
                        BaseModel currentEmployee = new EmployeeDao(UpDatabase.getInsatnce()).getCurrentEmployee();
                        // mediaPicker is assigned further down in initViews, so it exists by the
                        // time a click arrives.
                        mediaPicker.startCapture(currentEmployee.getId());
                    } catch (InvalidPathException e) {
                        Logger2.log(Log.ERROR, TAG, "Photo capture failed: " + e.getMessage());
                        ToastHelper.getInstance().show("Unable to capture photo");
                    }
                }
            };
            if (profileImage != null) {
                profileImage.setOnClickListener(onClickListener);
            }
        }
        this.toolbar = ((Toolbar) findViewById(R.id.toolbar));
        this.viewFlipper = ((ViewFlipper) findViewById(R.id.drawer));
        this.summaryLayout = ((LinearLayout) findViewById(R.id.ll_hide_for_hpmt));
        this.filterLayout = ((LinearLayout) findViewById(R.id.ll_home));
        // The role is compared exactly, so only "HPMT" in that case hides the summary and filter
        // layouts below.
        String designation = UpCoreSystem.getEmployee().getRole();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The options drawer is inflated without a parent and appended to the flipper; the
        // sub-menu, home button and list item are then looked up through the flipper.
        View includeOptionsDrawer = inflater.inflate(R.layout.include_options, null);
        ScrollView optionsDrawer = (ScrollView) includeOptionsDrawer;

        viewFlipper.addView(includeOptionsDrawer);
        View lnr_fo_management_sub_menu = viewFlipper.findViewById(R.id.lnr_fo_management_sub_menu);
        // The management sub-menu starts expanded, with the collapse icon on the right of its
        // button and the FO list entry selected.
        lnr_fo_management_sub_menu.setVisibility(View.VISIBLE);
        Button home = (Button) viewFlipper.findViewById(R.id.btn_secondhome);
        home.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fo_management, 0, R.drawable.ic_minus_collapse, 0);
        View Sub_options_Reminder = viewFlipper.findViewById(R.id.hpmt_list_of_fo);
        Sub_options_Reminder.setSelected(true);

        if (designation.equals("HPMT")) {
            summaryLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
        }


        // The toolbar must become the action bar before getSupportActionBar is used on the next
        // lines.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        contentLayout = ((LinearLayout) findViewById(R.id.lnr_fo_list));
        progressController = new DialogController(this);
        employeesByGroup = new ArrayList<>();
        mediaPicker = new ImagePicker(this);
        reportLoader = new ReportManager();

        UpCoreSystem.getEmployee().getRole().equalsIgnoreCase("TM");
        // The two range pairs hold the start and end of the current month and of the next month,
        // in milliseconds.
        this.fortnightOneFrom = DateUtils.getCurrentMonthStartMillis();
        this.fortnightOneTo = DateUtils.getCurrentMonthEndMillis();
        this.fortnightTwoFrom = DateUtils.getNextMonthStartMillis();
        this.fortnightTwoTo = DateUtils.getNextMonthEndMillis();
        this.monthSelectionEnabled = true;
        this.getTitle();
        // Locked closed, so the drawer cannot be opened by swiping.
        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        this.employeeList.setDividerHeight(1);



        employeeList.setGroupIndicator(null);
        employeeList.setClickable(true);
        SearchView search = (SearchView) findViewById(R.id.search);
        search.setOnQueryTextListener(new EmployeeSearchListener(this));
        search.setOnCloseListener(new SearchCloseListener(this, search));
        EmployeeDao dao = new EmployeeDao(UpDatabase.getInsatnce());
        Long currentEmployeeId = dao.getCurrentEmployee().getId();
        // Both levels of the hierarchy use the same current-month range.
        long startDate = DateUtils.getCurrentMonthStartMillis();
        long endDate = DateUtils.getCurrentMonthEndMillis();
        try {
            // The cast requires the DAO to return an ArrayList; any exception here, including a
            // failed cast, goes to the catch below.
            employees = (ArrayList<Employee>) dao.listActiveSubordinates(currentEmployeeId, startDate, endDate);
            for (Iterator employeeIterator = employees.iterator(); employeeIterator.hasNext(); ) {
                Employee e = (Employee) employeeIterator.next();


                // One child list is added per employee, in the same order, so
                // employeesByGroup.get(i) holds the subordinates of employees.get(i). A null
                // result becomes an empty list to keep the indexes aligned: for [A, B] where A has
                // none, the result is [[], B's list].
                ArrayList<Employee> child = (ArrayList<Employee>) dao.listActiveSubordinates(e.getId(), startDate, endDate);
                if (child != null)
                    employeesByGroup.add(child);
                else {
                    employeesByGroup.add(new ArrayList<Employee>());
                }
            }
        }
        catch (Exception me) {
            Log.e("PerformanceDashboard", "Failed to load subordinates", me);
            employees = null;
        }

        // Any exception while loading is logged and employees is cleared, so the no-data dialog
        // is shown.
        this.fortnight = 1L;
        dateRangeFragment = new DateRangeFragment();
        resolutionFilter = new SalesLeadReportFragment_();
        demoFilter = new ResolutionReportFragment();
        // A null or empty list shows the no-data dialog, and no adapter is created.
        if ((employees == null) || (employees.isEmpty())) {
            showNoDataDialog(3);
        } else {
            // The first subordinate becomes the selected employee.
            employee = employees.get(0);
            // Being offline only shows a toast; the list is still built from local data.
            if (!RequestManager.getInstance().isNetworkAvailable()) {
                Toast.makeText(this, getString(R.string.toast_no_internet_connection), Toast.LENGTH_SHORT).show();
            }
            employeeAdapter = new EmployeeListAdapter(this.employees, this.employeesByGroup);
            // The adapter's inflater is set before the adapter is attached to the list.
            this.employeeAdapter.inflater = (LayoutInflater) getSystemService("layout_inflater");
            this.employeeList.setAdapter(this.employeeAdapter);
            this.employeeList.setOnGroupExpandListener(new EmployeeGroupExpandListener(this));
            this.employeeList.setOnGroupClickListener(new ExpandGroupListener(this));

            // The crash handler is installed only on this path, with HomeScreenActivity_ passed to
            // it.
            Logger2.installCrashHandler(this, HomeScreenActivity_.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dispatches to the int override below, which sets the layout and runs initViews.
        setContentView(R.layout.activity_performance_dashboard);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_performance_dashboard, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Same BACK rule as the parent screens: this applies only when the SDK version is below ECLAIR, and
        // the event still reaches the parent.
        if (AppUtils.getSdkVersion() < Build.VERSION_CODES.ECLAIR
                && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(View view) {
        // Unlike the other two variants, this one sets the view through super rather than
        // getDelegate().
        super.setContentView(view);
        this.initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is set through getDelegate() rather than super. initViews follows every variant.
        this.getDelegate().setContentView(layoutResID);
        this.initViews();
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutParams) {
        this.getDelegate().setContentView(view, layoutParams);
        this.initViews();
    }
}
