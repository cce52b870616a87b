/*
 * Shows one employee's performance reports in a four-tab pager, with an expandable employee list
 * for choosing whose reports to load. Tapping a child employee, or picking a period from the
 * options popup, starts DashboardLoadTask. On a background thread it fetches activity, product and
 * village reports for both fortnight ranges, plus demo, resolution and sales-lead reports for the
 * current month, all through the shared reportLoader. It then keeps one fortnight's set according
 * to the static fortnight field, and onPostExecute rebuilds every tab. The employee, fortnight
 * ranges, reportLoader, demoFilter, resolutionFilter and progressController must be set before any
 * load runs.
 */
package app.ui.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.ViewById;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.customui.RoundedImageView;
import com.torrarex.swal.tm.hpmt.ui.HomeScreenActivity_;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.model.Image;
import com.torrarex.swal.tm.ui.custom.SlidingTabLayout;
import com.torrarex.swal.tm.webentitites.WeActivityReport;
import com.torrarex.swal.tm.webentitites.WeDate;
import com.torrarex.swal.tm.webentitites.WeDemoReport;
import com.torrarex.swal.tm.webentitites.WeProductReport;
import com.torrarex.swal.tm.webentitites.WeResolutionReport;
import com.torrarex.swal.tm.webentitites.WeSalesLeadReport;
import com.torrarex.swal.tm.webentitites.WeVillageReport;

import app.belrara.ReportManager;
import app.belrara.progress.BelraRaProgressFragment;
import app.dialog.MessageDialogFragment;
import app.imaging.ImagePicker;
import app.network.RequestManager;
import app.report2.DateUtils;
import app.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@EActivity
@OptionsMenu
public class PerformanceDashboardActivity extends AppCompatActivity {

    /**
     * Static, so every instance shares it. A value of 1 selects the first fortnight; any other
     * value, including the initial 0, selects the second. The popup sets it from the tapped item's
     * id (1 or 2).
     */
    public static long fortnight;
    public static final String TAG = PerformanceDashboardActivity.class
            .getSimpleName();
    @ViewById
    public SlidingTabLayout tabLayout;
    @ViewById
    public ViewPager viewPager;
    @ViewById
    public ExpandableListView employeeList;
    @ViewById
    public RoundedImageView profileImage;
    @ViewById
    public DrawerLayout drawerLayout;
    public ViewFlipper viewFlipper;
    public boolean expanded = false;

    /**
     * Each loadAllReports call overwrites this loader's activityReport, productReports and
     * villageReports fields, so callers copy them out before the next call.
     */
    public ReportManager reportLoader;
    /**
     * Stays null until the first load finishes; the period popup reloads only once this is
     * non-null.
     */
    public List<Fragment> fragments;
    public TabPagerAdapter pagerAdapter;
    public ArrayList<Employee> employees = null;
    public ArrayList<ArrayList<Employee>> employeesByGroup = null;

    public BelraRaProgressFragment activityFragment;
    public ProductReportFragment productFragment;
    public VillageFragmentBase villageFragment;

    public List<WeDemoReport> demoReports;
    public DatePickerHelper demoFilter;

    public List<WeResolutionReport> resolutionReports;
    public SalesLeadReportFragment resolutionFilter;

    public DateRangeFragment dateRangeFragment;

    public List<WeSalesLeadReport> salesLeadReports;

    /**
     * Bounds passed as from and to into loadAllReports for each fortnight; the load task reads
     * them but never changes them.
     */
    public long fortnightOneFrom;
    public long fortnightOneTo;
    public long fortnightTwoFrom;
    public long fortnightTwoTo;

    /**
     * References copied from reportLoader right after the first-range load, before the second load
     * replaces the loader's fields.
     */
    public WeActivityReport fortnightOneActivityReport;
    public List<WeProductReport> fortnightOneProducts;
    public List<WeVillageReport> fortnightOneVillages;

    public WeActivityReport fortnightTwoActivityReport;
    public List<WeProductReport> fortnightTwoProducts;
    public List<WeVillageReport> fortnightTwoVillages;

    /**
     * Point at the same objects as one of the two fortnight sets, chosen at the end of
     * doInBackground.
     */
    public WeActivityReport selectedActivityReport;
    public List<WeProductReport> selectedProducts;
    public List<WeVillageReport> selectedVillages;
    public EmployeeListAdapter employeeAdapter = null;
    public boolean initialized = false;
    /**
     * True from onResume until onPause.
     */
    public boolean resumed;
    public boolean monthSelectionEnabled;
    public Employee employee;
    public LinearLayout contentLayout;
    public ImagePicker mediaPicker;
    public boolean pendingRefresh;
    /**
     * Shows and dismisses the loading dialog with id 3; its dialogShowing flag follows the resume
     * and pause callbacks.
     */
    public DialogController progressController;
    public LinearLayout filterLayout, summaryLayout;
    public Toolbar toolbar;

    /**
     * Id 3 reports that no employees are mapped and leaves the screen on OK. Id 4 reports that no
     * FOS is mapped to the chosen employee and only dismisses on OK. Any other id shows nothing.
     */
    public final void showNoDataDialog(final int dialog_id) {
        if (dialog_id == 3) {
            final MessageDialogFragment dialog = MessageDialogFragment
                    .newInstanceWithView(
                            "Info",
                            "There are no employees mapped to you.",
                            getLayoutInflater().inflate(
                                    R.layout.dialog_message, null));
            dialog.okListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // Only a role of exactly "HPMT" opens the home screen first; every role still
                    // reaches finish() below.
                    if (UpCoreSystem.getEmployee().getRole().equals(
                            "HPMT")) {
                        Intent uploadFileIntent = new Intent(
                                PerformanceDashboardActivity.this,
                                HomeScreenActivity_.class);
                        startActivity(uploadFileIntent);
                    }

                    // The screen closes whatever the role is, because with no employees there is
                    // nothing to show.
                    finish();

                }
            };
            dialog.show(getFragmentManager(), "");
        } else if (dialog_id == 4) {
            final MessageDialogFragment dialog = MessageDialogFragment
                    .newInstanceWithView(
                            "Info",
                            "There are no FOS mapped to selected hmpt.",
                            getLayoutInflater().inflate(
                                    R.layout.dialog_message, null));
            dialog.okListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    RequestManager requestManager = RequestManager
                            .getInstance();
                    // With no network the user gets a toast after the dialog closes.
                    if (!requestManager.isNetworkAvailable()) {
                        Toast.makeText(
                                PerformanceDashboardActivity.this,
                                getString(R.string.toast_no_internet_connection),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            };
            dialog.show(getFragmentManager(), "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // mediaPicker turns the result into a Uri; a null Uri means there is no picked image,
            // so the current photo stays.
            Uri uri = mediaPicker.handleActivityResult(requestCode, resultCode,
                    data);
            if (uri == null) {
                return;
            }
            // Decoding is sampled down to about 100 by 100 pixels so that a large photo does not
            // load at full size.
            profileImage.setImageBitmap(AppUtils.decodeSampledBitmapFromFile(uri.getPath(), 100, 100));
        } catch (IOException e) {
            Toast.makeText(this, "Unable to load the selected image.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The icon item and the text item open the same popup.
        if (item.getItemId() == R.id.action_month_selection_icon_dashboard
                || item.getItemId() == R.id.action_month_selection_dashboard) {

            // When month selection is off, the tap is still consumed (true is returned) but
            // nothing happens.
            if (monthSelectionEnabled) {
                // findViewById returns null when the item has no view on screen, such as when it
                // sits in the overflow menu; the popup is then anchored to the toolbar.
                View menuItemProgress = findViewById(R.id.action_month_selection_dashboard);
                // Offers the two periods; picking one reloads the shown employee's reports for it.
                PopupMenu popup = new PopupMenu(this, menuItemProgress != null ? menuItemProgress : toolbar);
                popup.getMenu().add(Menu.NONE, 1, Menu.NONE, R.string.fortNightOne);
                popup.getMenu().add(Menu.NONE, 2, Menu.NONE, R.string.fortNightTwo);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem period) {
                        // Item ids 1 and 2 were assigned above, so this stores 1 or 2 directly as
                        // the fortnight.
                        fortnight = period.getItemId();
                        // Makes onPrepareOptionsMenu run again so the menu title shows the new
                        // period.
                        invalidateOptionsMenu();
                        // Before any employee has been loaded there are no tabs to refresh; the
                        // choice is still stored and used by the next load.
                        if (fragments != null) {
                            new DashboardLoadTask().execute();
                        }
                        return true;
                    }
                });
                popup.show();
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Mirrors onResume: the dialog flag and the global logoutPending are true only while this
        // screen is in front.
        resumed = false;
        progressController.dialogShowing = false;
        UpCoreSystem.logoutPending = false;
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu must contain this item; findItem returns null otherwise and the setTitle call
        // fails.
        MenuItem item = menu.findItem(R.id.action_month_selection_dashboard);
        // Same rule as the load task: 1 shows fortnight one, and anything else, including the
        // starting 0, shows fortnight two, which matches the data the task selects.
        if (fortnight == 1) {
            item.setTitle(R.string.fortNightOne);
        } else {
            item.setTitle(R.string.fortNightTwo);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Set back to true here because onPause set them false.
        progressController.dialogShowing = true;
        UpCoreSystem.logoutPending = true;
        if (pendingRefresh) {
            pendingRefresh = false;
        }
    }

    /**
     * Fetches every report for the current employee off the main thread, then rebuilds the tabs on
     * the main thread. Runs between showDialog(3) and dismissDialog(3).
     */
    public class DashboardLoadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressController.showDialog(3);
        }

        @Override
        public Boolean doInBackground(Void... params) {
            // The order matters: the fields are copied right after each call because the second
            // loadAllReports overwrites them.
            reportLoader.loadAllReports(employee.getResourceId(),
                    fortnightOneFrom, fortnightOneTo);
            fortnightOneActivityReport = reportLoader.activityReport;
            fortnightOneProducts = reportLoader.productReports;
            fortnightOneVillages = reportLoader.villageReports;

            reportLoader.loadAllReports(employee.getResourceId(),
                    fortnightTwoFrom, fortnightTwoTo);
            fortnightTwoActivityReport = reportLoader.activityReport;
            fortnightTwoProducts = reportLoader.productReports;
            fortnightTwoVillages = reportLoader.villageReports;

            // Demo, resolution and sales-lead reports always cover the current calendar month,
            // whatever fortnight is chosen.
            demoReports = reportLoader.loadDemoReports(
                    employee.getResourceId(),
                    DateUtils.getCurrentMonthStartMillis(),
                    DateUtils.getCurrentMonthEndMillis());
            // Writing the same month into the filters makes their date dialogs open on the range
            // that was just loaded.
            demoFilter.startDate = WeDate.getDateFromMillis(DateUtils
                    .getCurrentMonthStartMillis());
            demoFilter.endDate = WeDate.getDateFromMillis(DateUtils
                    .getCurrentMonthEndMillis());

            resolutionReports = reportLoader.loadResolutionReports(
                    employee.getResourceId(),
                    DateUtils.getCurrentMonthStartMillis(),
                    DateUtils.getCurrentMonthEndMillis());
            resolutionFilter.startDate = WeDate.getDateFromMillis(DateUtils
                    .getCurrentMonthStartMillis());
            resolutionFilter.endDate = WeDate.getDateFromMillis(DateUtils
                    .getCurrentMonthEndMillis());

            salesLeadReports = reportLoader
                    .loadSalesLeadReports(employee.getResourceId(),
                            DateUtils.getCurrentMonthStartMillis(),
                            DateUtils.getCurrentMonthEndMillis());

            selectedActivityReport = fortnightOneActivityReport;
            // For example, with fortnight == 2 the tabs show the second range's activity, products
            // and villages, although both ranges were fetched.
            if (fortnight == 1) {
                selectedActivityReport = fortnightOneActivityReport;
                selectedProducts = fortnightOneProducts;
                selectedVillages = fortnightOneVillages;
            } else {
                selectedActivityReport = fortnightTwoActivityReport;
                selectedProducts = fortnightTwoProducts;
                selectedVillages = fortnightTwoVillages;
            }
            // Always returns null, so onPostExecute receives null for success and does not read
            // it.
            return null;
        }

        @Override
        public void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // Lets the employee list take taps again after a child tap turned them off.
            employeeList.setClickable(true);

            // Each load builds fresh fragments and a fresh adapter instead of updating the old
            // ones; after this, fragments is non-null and the period popup can reload.
            PerformanceDashboardActivity.this.fragments = new ArrayList<Fragment>();
            // Titles follow the order in which the fragments are added below; the fourth title
            // sits over dateRangeFragment.
            String[] tabs = new String[4];
            tabs[0] = "Activity Report";
            tabs[1] = "Village Wise";
            tabs[2] = "Product Wise";
            tabs[3] = "Demo Report";
            // Only the activity tab is handed its report directly; the other fragments are created
            // without arguments.
            activityFragment = new BelraRaProgressFragment(
                    selectedActivityReport);
            villageFragment = new VillageReportFragment();
            productFragment = new ProductReportFragment();
            dateRangeFragment = new DateRangeFragment();
            // The date-range tab starts on the current month, the same range used for the demo,
            // resolution and sales-lead loads.
            dateRangeFragment.startDate = WeDate
                    .getDateFromMillis(DateUtils.getCurrentMonthStartMillis());
            dateRangeFragment.endDate = WeDate.getDateFromMillis(DateUtils
                    .getCurrentMonthEndMillis());
            PerformanceDashboardActivity.this.fragments.add(activityFragment);
            PerformanceDashboardActivity.this.fragments.add(villageFragment);
            PerformanceDashboardActivity.this.fragments.add(productFragment);
            PerformanceDashboardActivity.this.fragments.add(dateRangeFragment);
            // The count of 4 must match both the fragments list and the tabs array.
            pagerAdapter = new TabPagerAdapter(
                    getSupportFragmentManager(), 4,
                    PerformanceDashboardActivity.this.fragments, tabs);
            PerformanceDashboardActivity.this.viewPager
                    .setOffscreenPageLimit(Integer.MAX_VALUE);
            PerformanceDashboardActivity.this.viewPager
                    .setAdapter(pagerAdapter);
            PerformanceDashboardActivity.this.tabLayout.setDistributeEvenly(true);
            PerformanceDashboardActivity.this.tabLayout
                    .setCustomTabColorizer(new TabIndicatorColorProvider(PerformanceDashboardActivity.this));
            PerformanceDashboardActivity.this.tabLayout
                    .setTitleColor(getResources()
                            .getColor(R.color.colorPrimary));
            PerformanceDashboardActivity.this.tabLayout
                    .setViewPager(viewPager);
            // Uses the same id as onPreExecute so that the dialog shown there is closed.
            progressController.dismissDialog(3);
        }

    }

    /**
     * Group i in groups owns the children at index i of childrenByGroup; both lists must have the
     * same length and order. inflater must be set before the list asks for any view.
     */
    public class EmployeeListAdapter extends BaseExpandableListAdapter {
        public ArrayList<Employee> groups;
        public ArrayList<ArrayList<Employee>> childrenByGroup;
        public ArrayList<Employee> filteredGroups;
        public ArrayList<ArrayList<Employee>> filteredChildren;

        public LayoutInflater inflater;
        public ArrayList<Employee> currentGroup;

        public EmployeeListAdapter(ArrayList<Employee> groups,
                                   ArrayList<ArrayList<Employee>> children) {
            // The outer lists are stored as given; the filtered lists are new lists holding the
            // same elements.
            this.groups = groups;
            this.childrenByGroup = children;

            filteredGroups = new ArrayList<Employee>();
            filteredGroups.addAll(this.groups);

            filteredChildren = new ArrayList<ArrayList<Employee>>();
            filteredChildren.addAll(this.childrenByGroup);
        }

        /**
         * Caches a row's view lookups in its tag. Group and child rows use the same layout, so one
         * holder type serves both.
         */
        public class EmployeeViewHolder {
            public TextView nameText, phoneText;
            public ImageView photoView, expandIcon;

            public EmployeeViewHolder(View v) {
                nameText = (TextView) v.findViewById(R.id.txt_name);
                phoneText = (TextView) v.findViewById(R.id.txt_phone);
                photoView = (ImageView) v
                        .findViewById(R.id.img_user_photo);
                expandIcon = (ImageView) v
                        .findViewById(R.id.img_expandable);
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childrenByGroup.get(groupPosition)
                    .get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions within the group, so they change when the data changes;
            // hasStableIds returns false to match.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Overwritten on every child bind, so it holds whichever group was rendered last.
            currentGroup = childrenByGroup.get(groupPosition);
            final Employee employee = currentGroup.get(childPosition);

            EmployeeViewHolder childHolder = null;

            // A recycled view brings its holder in the tag; a new view is inflated and tagged
            // once.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.performance_dashboard_list_item, null);

                childHolder = new EmployeeViewHolder(convertView);
                convertView.setTag(childHolder);
            } else {
                childHolder = (EmployeeViewHolder) convertView.getTag();
            }
            // The gray background sets child rows apart from group rows, which share the layout.
            convertView.setBackgroundColor(getResources().getColor(
                    R.color.gray_e6e6e6));

            // Child names are capitalized word by word; group rows show the raw name.
            childHolder.nameText.setText(AppUtils.capitalizeWords(employee
                    .getName()));
            childHolder.phoneText.setText(employee.getContact());
            Image img = employee.getImage();
            String imagePath;
            // The downloaded photo is used only when the image has a URI and its download flag is
            // set; otherwise the default face drawable is shown.
            if (img != null && img.getActualURI() != null
                    && img.isImageDownloadFlag()) {
                imagePath = img.getActualURI();
                childHolder.photoView.setImageBitmap(AppUtils.decodeSampledBitmapFromFile(imagePath, 100, 100));
            } else {
                childHolder.photoView.setImageBitmap(AppUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.face, 100, 100));
            }

            // A new listener is set on every bind so that a recycled row acts on the employee it
            // now shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Stores the tapped employee as the one the load task fetches reports for;
                    // with no network the method stops after a toast.
                    employeeList.setClickable(false);
                    PerformanceDashboardActivity.this.employee = employee;
                    RequestManager requestManager = RequestManager
                            .getInstance();
                    if (!requestManager.isNetworkAvailable()) {
                        Toast.makeText(
                                PerformanceDashboardActivity.this,
                                getString(R.string.toast_no_internet_connection),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    expanded = !expanded;

                    // The content area is hidden while the new reports load.
                    contentLayout.setVisibility(View.GONE);
                    new DashboardLoadTask().execute();
                }
            });
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childrenByGroup.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every group reports id 0; with hasStableIds false, ids are not promised to identify
            // groups.
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            EmployeeViewHolder h = null;

            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.performance_dashboard_list_item, null);
                h = new EmployeeViewHolder(convertView);
                convertView.setTag(h);
            } else {
                h = (EmployeeViewHolder) convertView.getTag();
            }

            Employee employee = groups.get(groupPosition);
            h.nameText.setText(employee.getName());
            h.phoneText.setText(employee.getContact());

            // The arrow shows whether the group is open: expand_less when open, expand_more when
            // closed.
            if (isExpanded) {
                h.expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.expand_less));
            } else {
                h.expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.expand_more));
            }
            Image img = groups.get(groupPosition).getImage();

            String imagePath;

            if (img != null && img.getActualURI() != null
                    && img.isImageDownloadFlag()) {
                imagePath = img.getActualURI();
                h.photoView.setImageBitmap(AppUtils.decodeSampledBitmapFromFile(imagePath, 100, 100));
            } else {
                h.photoView.setImageBitmap(AppUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.face, 100, 100));
            }

            // Only employees of type "HPMT" get a visible expand control and an enabled row.
            // INVISIBLE keeps the space so rows stay aligned. Both branches set every property
            // because the view may be recycled from the other kind of row.
            if (!employee.getEmployeeType().equals("HPMT")) {
                convertView.findViewById(R.id.expandable_selector)
                        .setVisibility(View.INVISIBLE);
                convertView.findViewById(R.id.img_expandable).setVisibility(
                        View.INVISIBLE);

                convertView.setEnabled(false);
            } else {
                convertView.findViewById(R.id.expandable_selector)
                        .setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.img_expandable).setVisibility(
                        View.VISIBLE);
                convertView.setEnabled(true);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children cannot be selected in the list; taps are handled by the OnClickListener set
            // on each child row in getChildView.
            return false;
        }

    }

}
