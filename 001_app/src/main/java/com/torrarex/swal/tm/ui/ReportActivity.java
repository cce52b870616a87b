/*
 * Shows the current employee's product-wise and demo reports for the current month in two tabs.
 * onCreate sets up the toolbar and a drawer locked closed, reads the current employee from the
 * local database and, only when the network is available, starts ReportLoadTask; otherwise it
 * shows a toast and never builds the tabs. The task fetches both report lists off the main thread
 * into productReports and demoReports. It then builds the two fragments, the pager adapter and the
 * sliding tabs on the main thread, with progress dialog 3 shown while it runs. onResume and
 * onPause set the resumed flag and two shared flags together, true then false.
 */
package com.torrarex.swal.tm.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.belrara.ReportManager;
import app.dao.EmployeeDao;
import app.network.RequestManager;
import app.report2.DateUtils;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.screens.DateRangeFragment;
import app.ui.screens.DialogController;
import app.ui.screens.ProductReportFragment;
import app.ui.screens.TabColorProvider;
import app.ui.screens.TabPagerAdapter;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.ui.custom.SlidingTabLayout;
import com.torrarex.swal.tm.webentitites.WeDemoReport;
import com.torrarex.swal.tm.webentitites.WeProductReport;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends AppCompatActivity {


    public DrawerLayout drawerLayout;
    public EmployeeDao employeeRepository;
    public DialogController progressController;
    /**
     * resumed is true only between onResume and onPause; pendingReload is cleared on each resume.
     */
    public boolean resumed, pendingReload;
    public Toolbar toolbar;
    public CharSequence title;

    public Employee employee;


    public ReportManager reportRepository;

    public List<Fragment> fragments;
    public TabPagerAdapter pagerAdapter;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Page count handed to the pager adapter; it matches the two fragments and two titles built in
     * onPostExecute.
     */
    public int pageCount = 2;


    /**
     * Both lists are written on the background thread by ReportLoadTask before onPostExecute
     * creates the fragments.
     */
    public List<WeProductReport> productReports;
    public ArrayList<WeDemoReport> demoReports;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        LinearLayout lnrFieldForce = (LinearLayout) findViewById(R.id.lnr_field_force);
        LinearLayout hpmtFoMappingLayout = (LinearLayout) findViewById(R.id.nav_hpmt_fo_mapping);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabs_report);
        viewPager = (ViewPager) findViewById(R.id.view_pager_report);

        View view = findViewById(R.id.left_drawer_hpmt);
        ScrollView scrollView = ((ScrollView) view);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);


        LinearLayout myReportsLayout = (LinearLayout) findViewById(R.id.nav_my_reports);

        Button myReportsButton = (Button) findViewById(R.id.btn_my_reports);

        View myReportView = findViewById(R.id.hpmt_item_my_reports_selected);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = getTitle();


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(title);
        // Locked closed, the drawer cannot be swiped open here; the toolbar's up arrow is the way
        // out of the screen.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);


        progressController = new DialogController(this);

        // employee must be set before the task starts, because doInBackground reads its resource
        // id.
        employeeRepository = new EmployeeDao(UpDatabase.getInsatnce());
        employee = employeeRepository.getCurrentEmployee();

        // When there is no network, no task runs, so fragments, pagerAdapter and both report lists
        // stay null and the pager has no adapter.
        if (RequestManager.getInstance().isNetworkAvailable()) {
            new ReportLoadTask().execute();
        } else {
            Toast.makeText(
                    this,
                    getString(R.string.toast_no_internet_connection),
                    Toast.LENGTH_SHORT)
                    .show();
        }

        // The role comes from UpCoreSystem's employee, not from the employee loaded above. Only
        // the exact, case-sensitive role "HPMT" hides the home section and ll_hide_for_hpmt.
        String role = UpCoreSystem.getEmployee().getRole();
        // The FO management sub-menu is always shown expanded, with the collapse icon on its
        // button, and the my-reports entry is marked selected.
        findViewById(R.id.lnr_fo_management_sub_menu).setVisibility(View.VISIBLE);
        Button secondhome = (Button) findViewById(R.id.btn_secondhome);
        secondhome.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fo_management, 0, R.drawable.ic_minus_collapse, 0);

        findViewById(R.id.btn_sub_menu_my_reports).setSelected(true);

        LinearLayout llHideForHpmt = (LinearLayout) findViewById(R.id.ll_hide_for_hpmt);
        LinearLayout llHome = (LinearLayout) findViewById(R.id.ll_home);

        if (role.equals("HPMT")) {
            llHideForHpmt.setVisibility(View.GONE);
            llHome.setVisibility(View.GONE);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            // The toolbar's home/up arrow acts exactly like the back button.
            case android.R.id.home:

                onBackPressed();
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // These three flags are set true here and false in onPause, so together they track whether
        // this screen is in the foreground.
        resumed = true;
        progressController.dialogShowing= true;
        UpCoreSystem.logoutPending = true;
        if (pendingReload) {
            pendingReload = false;
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        progressController.dialogShowing= false;
        UpCoreSystem.logoutPending = false;
        super.onPause();
    }

    /**
     * Loads both month reports in the background and then builds the tabbed pager on the main
     * thread; progress dialog 3 is shown in onPreExecute and dismissed at the end of
     * onPostExecute.
     */
    public class ReportLoadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressController.showDialog(3);
        }

        @Override
        public Boolean doInBackground(Void... params) {
            // A new ReportManager is made for each run. loadProductReports leaves its result in
            // the manager's productReports field, while loadDemoReports returns its list directly.
            reportRepository = new ReportManager();
            // Both queries take the same current-month window from DateUtils, though the start and
            // end are computed again for each call.
            reportRepository.loadProductReports(employee.getResourceId(),
                    DateUtils.getCurrentMonthStartMillis(), DateUtils.getCurrentMonthEndMillis());
            productReports = reportRepository.productReports;
            demoReports = reportRepository.loadDemoReports(employee.getResourceId(),
                    DateUtils.getCurrentMonthStartMillis(), DateUtils.getCurrentMonthEndMillis());
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // List order sets tab order: index 0 is shown as "Product Wise" and index 1 as "Demo
            // Report", matching the titles array.
            fragments = new ArrayList<>();
            fragments.add(new ProductReportFragment());
            fragments.add(new DateRangeFragment());

            String[] titles = {"Product Wise", "Demo Report"};
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), pageCount,fragments,titles);

            viewPager.setAdapter(pagerAdapter);
            tabLayout.setDistributeEvenly(false);
            tabLayout.setCustomTabColorizer(new TabColorProvider(ReportActivity.this));
            tabLayout.setTitleColor(getResources().getColor(R.color.colorPrimary));
            // Called last, after the adapter is attached and the tab colours and distribution are
            // set.
            tabLayout.setViewPager(viewPager);

            progressController.dismissDialog(3);
        }
    }

}
