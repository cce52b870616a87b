/*
 * Shows a checkable grid of field officers who are subordinates of the logged-in employee on both
 * today and tomorrow, and lets the user choose some of them for mapping. onCreateView intersects
 * the two date queries into allOfficers, copies that list into visibleOfficers, sorts both by name
 * and binds FoGridAdapter, which draws only visibleOfficers. Search text goes through
 * FoNameFilter, which rebuilds visibleOfficers from allOfficers. Checkbox clicks flip each item's
 * checked flag and keep the host activity's mappingSaved flag in step. The done action collects
 * the checked items and opens a confirmation dialog whose wording depends on whether the current
 * month already has active beat plans.
 */
package app.ui.screens;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;

import app.belrara.EmployeeMapper;
import app.common.ToastHelper;
import app.crash.Logger2;
import app.dialog.ConfirmDialogFragment;
import app.report2.DateUtils;
import app.util.AppUtils;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.model.Image;
import com.torrarex.swal.tm.ui.VdEmployee;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FoMappingFragment extends Fragment {
    public static final String TAG = FoMappingFragment.class.getSimpleName();
    public static final CharSequence TITLE = "Available FOs";
    /**
     * Set in onCreateView and cleared in onDestroyView. Both the adapter's getView and the dialog
     * in onOptionsItemSelected inflate through it, so they only work while the view exists.
     * Because the field is static, every instance of this fragment shares it.
     */
    public static LayoutInflater inflater;
    public Employee currentUser;
    public FoGridAdapter adapter;
    public GridView gridView;
    /**
     * Set to true in onCreateView. getView shows the checkboxes only while this is true and hides
     * them otherwise.
     */
    public boolean checkboxVisible;
    /**
     * The full sorted list that filtering always starts from. The filter never changes its
     * contents.
     */
    public List<VdEmployee> allOfficers;
    /**
     * The list the adapter draws. It is created in onCreate so it exists before onCreateView adds
     * to it, and FoNameFilter replaces its contents on each search.
     */
    public List<VdEmployee> visibleOfficers;
    /**
     * Supplies relationDao for the officer queries and planDao for the beat-plan check.
     */
    public EmployeeMapper mappingManager;


    /**
     * Returns the Employee behind each checked item, in display order, and an empty list when none
     * are checked. It reads visibleOfficers only, so a checked officer hidden by the current
     * search is left out.
     */
    public List<Employee> getSelectedEmployees() {
        List<Employee> selectedEmployees = new ArrayList<Employee>();
        for (VdEmployee vdEmployee : visibleOfficers) {
            if (vdEmployee.checked)
                selectedEmployees.add(vdEmployee.employee);
        }
        return selectedEmployees;
    }

    @Override
    public void onAttach(Activity activity) {
        ((VillageMappingActivity) getActivity()).setSelectionMode(false);
        // Hands control of selection mode back to the host and redraws the menu. The casts to
        // VillageMappingActivity mean this fragment must be hosted by that activity.
        getActivity().invalidateOptionsMenu();
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework does not call onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
        mappingManager = new EmployeeMapper();
        visibleOfficers = new ArrayList<VdEmployee>();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_add_search, menu);
        // The action view of search_employee must be the androidx SearchView, or the cast on the
        // next line fails.
        final MenuItem searchItem = menu.findItem(R.id.search_employee);
        final SearchView searchView = (SearchView) searchItem.getActionView();

        SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling, since filtering
                // already runs on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (s != null) {
                    // Filtering runs on the Filter's worker thread and its results are published
                    // later. Text that is blank after trimming makes FoNameFilter restore the full
                    // list. The adapter is created in onCreateView, so this relies on the view
                    // having been built.
                    adapter.getFilter().filter(s.trim());
                }
                return true;
            }
        };

        searchView.setOnQueryTextListener(listener);
        // The search starts as an icon with its action view collapsed.
        searchView.setIconified(true);
        searchItem.collapseActionView();

        SearchView.OnCloseListener closeListener = new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Clearing the text fires onQueryTextChange with an empty query, which brings back
                // the full list of officers.
                searchView.setQuery("", true);
                searchView.clearFocus();
                // Returning true marks the close as handled, so SearchView does not run its own
                // close behaviour.
                return true;
            }
        };

        searchView.setOnCloseListener(closeListener);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus collapses the search and clears it without submitting, which also
                // restores the full list.
                if (!hasFocus) {
                    searchItem.collapseActionView();
                    searchView.setQuery("", false);
                }
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        List<VdEmployee> officers = null;
        // Inflating with a null parent means the root view's layout parameters from the XML are
        // not applied.
        View view = this.inflater.inflate(R.layout.fragment_hpmt_fo_mapping_grid, null);
        gridView = (GridView) view.findViewById(R.id.grid_view_fos);
        ((TextView) view.findViewById(R.id.grid_fo_header)).setText(TITLE);
        // Only FOs that are available both today and tomorrow can be mapped
        try {
            // If there is no current employee, officers stays null and the grid ends up empty.
            Employee loggedInEmployee = mappingManager.relationDao.getCurrentEmployee();
            if (loggedInEmployee != null) {
                // Each query passes the same instant as both start and end. Tomorrow is one
                // calendar day later at the same time of day, so a run at 10:30 on the 5th checks
                // 10:30 on the 5th and 10:30 on the 6th.
                long today = DateUtils.getNowMillis();
                List<Employee> todayOfficers =
                        mappingManager.relationDao.listSubordinates(loggedInEmployee, "FO", today, today);
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, 1);
                long tomorrow = calendar.getTimeInMillis();
                List<Employee> tomorrowOfficers =
                        mappingManager.relationDao.listSubordinates(loggedInEmployee, "FO", tomorrow, tomorrow);
                ArrayList<Employee> commonOfficers = new ArrayList<Employee>();
                // When either list is null or empty the intersection stays empty, so no officers
                // are offered.
                if (todayOfficers != null && !todayOfficers.isEmpty()
                        && tomorrowOfficers != null && !tomorrowOfficers.isEmpty()) {
                    for (Employee officer : todayOfficers) {
                        // Membership uses Employee.equals, and today's order is kept. For example,
                        // today [A, B, C] and tomorrow [B, C, D] give [B, C].
                        if (tomorrowOfficers.contains(officer)) {
                            commonOfficers.add(officer);
                        }
                    }
                }
                officers = mappingManager.toViewEmployees(commonOfficers, loggedInEmployee);
            }
        } catch (SQLException e) {
            // On a query failure officers stays null, so the empty list and the toast below
            // follow.
            Logger2.error("l", e);
        }
        // From here on allOfficers is never null, which the filter and the sorts rely on.
        allOfficers = officers != null ? officers : new ArrayList<VdEmployee>();
        checkboxVisible = true;
        // Both lists now hold the same VdEmployee objects, so a checked flag set on a visible item
        // is also seen through allOfficers after a search changes the view.
        visibleOfficers.addAll(allOfficers);
        ((VillageMappingActivity) getActivity()).setSelectionMode(true);
        if (visibleOfficers.isEmpty()) {
            ToastHelper.getInstance().show("No FO's available for mapping");
        }
        // Two separate sorts are needed because visibleOfficers and allOfficers are distinct
        // lists.
        Collections.sort(visibleOfficers, new EmployeeNameComparator());

        Collections.sort(allOfficers, new EmployeeNameComparator());

        adapter = new FoGridAdapter();
        gridView.setAdapter(adapter);
        ((VillageMappingActivity) getActivity()).mappingSaved = true;
        getActivity().invalidateOptionsMenu();
        return view;
    }

    @Override
    public void onDestroyView() {
        inflater = null;
        super.onDestroyView();
    }

    /**
     * Raw comparator that orders items by lower-cased name, so "anil" comes before "Bala". When
     * either item is null the pair is treated as equal.
     */
    public class EmployeeNameComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            VdEmployee e1 = (VdEmployee) o1;
            VdEmployee e2 = (VdEmployee) o2;
            if (e1 == null || e2 == null)
                return 0;
            return e1.employee.getName().toLowerCase().compareTo(e2.employee.getName().toLowerCase());
        }
    }

    /**
     * Handles the done and cancel actions. Both fall through to the superclass's return value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            final List<Employee> selectedFO = getSelectedEmployees();
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH is zero-based, with January as 0, and is passed to findActiveByMonthYear
            // unchanged.
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            // No beat plans for the current month means this is a first mapping
            boolean mapping;
            try {
                List beatPlans = mappingManager.planDao.findActiveByMonthYear(month, year);
                // A null or empty result means the month has no active beat plans, which is
                // treated as a first mapping.
                mapping = beatPlans == null || beatPlans.isEmpty();
            } catch (SQLException e) {
                Logger2.error("l", e);
                // A query failure counts as changing an existing mapping, so the user sees the
                // warning that beat plans will be cleared.
                mapping = false;
            }
            String msg;
            if (mapping) {
                // The singular text is used only for exactly one selected officer. Zero or several
                // officers get the plural text.
                if (selectedFO.size() == 1)
                    msg = "You want to map selected field officer";
                else
                    msg = "You want to map selected field officers";
            } else {
                msg = "You want to change the mapping.Your beat plans will get cleared.";
            }

            // Inflates through the static inflater, so this requires the fragment's view to still
            // exist.
            final ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance("Are you sure ?", msg,
                    inflater.inflate(R.layout.dialog_confirmation, null));
            // The mapping flag tells the OK action whether this is a first mapping or a change to
            // an existing one.
            dialog.okClickListener = new EmployeeSyncListener(this, dialog, mapping);
            dialog.cancelClickListener = new FoMappingCancelListener(this, dialog);
            dialog.show(getFragmentManager(), "");
        }

        if (item.getItemId() == R.id.action_on_cancel) {
            ((VillageMappingActivity) getActivity()).unmapRadio.setChecked(false);
            ((VillageMappingActivity) getActivity()).addVillageRadio.setChecked(false);
            ((VillageMappingActivity) getActivity()).setSelectionMode(false);
            getActivity().invalidateOptionsMenu();
            // Empties only the visible list, leaving allOfficers as it was, before the activity
            // navigates back.
            visibleOfficers.clear();
            ((VillageMappingActivity) getActivity()).clearRadioSelection();
            getActivity().onBackPressed();
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Reads visibleOfficers on every call, so any change to that list must be followed by
     * notifyDataSetChanged, as FoNameFilter does.
     */
    public class FoGridAdapter extends BaseAdapter implements Filterable {

        @Override
        public int getCount() {
            return visibleOfficers.size();
        }

        @Override
        public Object getItem(int position) {
            return visibleOfficers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable when filtering changes the
            // list.
            return position;
        }

        public VdEmployee getEmployeeAt(int index) {
            return visibleOfficers.get(index);
        }

        /**
         * Caches the child views of one grid cell so recycled cells skip findViewById.
         */
        public class FoViewHolder {
            public TextView nameView;
            public TextView descView;
            public TextView contactView;
            public ImageView imageView;
            public AppCompatCheckBox checkBox;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FoViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new FoViewHolder();
                convertView = inflater.inflate(R.layout.griditem_view_employee, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.employee_name);
                viewHolder.descView = (TextView) convertView.findViewById(R.id.employee_desc);
                viewHolder.contactView = (TextView) convertView.findViewById(R.id.employee_contact_no);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.employee_image);
                viewHolder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.employee_check_box);
                // The listener is attached once, when a cell is created. Cells are recycled for
                // other items, so it finds its item through the position tag that each bind
                // refreshes.
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        int employeePosition = (int) view.getTag();

                        // Toggles the item and then scans the visible items. If any is checked,
                        // mappingSaved becomes false; if none is, it becomes true. Checking one
                        // officer gives false, and unchecking that same officer gives true again.
                        getEmployeeAt(employeePosition).checked = !getEmployeeAt(employeePosition).checked;
                        for (VdEmployee vdEmp : visibleOfficers) {
                            if (vdEmp.checked) {
                                ((VillageMappingActivity) getActivity()).mappingSaved = false;
                                getActivity().invalidateOptionsMenu();
                                return;
                            }
                        }

                        ((VillageMappingActivity) getActivity()).mappingSaved = true;
                        getActivity().invalidateOptionsMenu();
                    }
                });
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FoViewHolder) convertView.getTag();
            }

            VdEmployee vd = visibleOfficers.get(position);
            viewHolder.nameView.setText(AppUtils.capitalizeWords(vd.employee.getName()));
            viewHolder.descView.setText(vd.employee.getEmployeeType());
            viewHolder.contactView.setText(vd.employee.getContact());
            // Checkbox property
            viewHolder.checkBox.setTag(position);
            Image image = vd.employee.getImage();
            // A downloaded file is used only when the URI is present and the download flag is set.
            // Otherwise the default face drawable is shown. Either image is decoded at a 100 by
            // 100 sample target.
            if (image != null && image.getActualURI() != null
                    && image.isImageDownloadFlag()) {
                String imageURI = image.getActualURI();
                viewHolder.imageView.setImageBitmap(
                        AppUtils.decodeSampledBitmapFromFile(imageURI, 100, 100));
            } else {
                viewHolder.imageView.setImageBitmap(
                        AppUtils.decodeSampledBitmapFromResource(
                                getResources(), R.drawable.face, 100, 100));
            }

            if (checkboxVisible) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                // The checked state is set on every bind because a recycled checkbox still shows
                // the previous item's state.
                if (vd.checked) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public Filter getFilter() {
            // Returns a new filter object on each call.
            return new FoNameFilter(this);
        }

        /**
         * Gives FoNameFilter access to the fragment's officer lists.
         */
        final FoMappingFragment outerFragment() {
            return FoMappingFragment.this;
        }

    }
}
