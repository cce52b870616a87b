/*
 * Shows in a grid the FOs mapped to one employee and lets the user pick some to unmap.
 * onCreateView loads mappedList and two pending lists, copies mappedList into displayedList, sorts
 * both by name and binds GridAdapter, which draws displayedList. EmployeeFilter, started from the
 * search box, replaces displayedList with the matching rows. The delete item turns on editing so
 * checkboxes show, done sends the checked rows to a confirmation dialog, and cancel or reload
 * swaps in a fresh fragment that queries everything again.
 */
package app.ui.screens;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.belrara.EmployeeMapper;
import app.crash.Logger2;
import app.common.ToastHelper;
import app.dialog.ConfirmDialogFragment;
import app.report2.DateUtils;
import app.util.AppUtils;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.model.Image;
import com.torrarex.swal.tm.model.RelManagerEmployee;
import com.torrarex.swal.tm.ui.VdEmployee;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MappedFoFragment extends Fragment {
    public static final String TAG = FoMappingFragment.class.getSimpleName();
    /**
     * Rows the grid draws; GridAdapter reads this field on every call, so a list that
     * EmployeeFilter assigns here shows up at the next notifyDataSetChanged.
     */
    public List<VdEmployee> displayedList;
    /**
     * Full set of mapped FOs that every search runs over; never null once onCreateView finishes,
     * because a failed load is replaced by an empty list.
     */
    public List<VdEmployee> mappedList;
    /**
     * Must be set before onCreateView, which calls getId on it; reload copies it into the
     * replacement fragment.
     */
    public Employee employee;
    public GridView gridView;
    public GridAdapter adapter;
    public EmployeeMapper mappingManager;
    /**
     * FOs whose mapping starts after today and FOs whose mapping ends before tomorrow; getView
     * uses them to hide the checkbox and add a note, and both are empty lists rather than null
     * when nothing is found.
     */
    public List<VdEmployee> pendingMapList;
    public List<VdEmployee> pendingUnmapList;
    /**
     * Set by onAttach and by the delete action, cleared at the end of onCreateView; getView shows
     * checkboxes only while it is true.
     */
    public boolean editing;
    public static final CharSequence title = "Mapped FOs";
    /**
     * Static, so all instances share the inflater last passed to onCreateView; getView and the
     * confirmation dialog both inflate with it.
     */
    public static LayoutInflater inflater;

    /**
     * Rebuilds the screen from the database rather than resetting state in place: a new fragment
     * for the same employee replaces frmlyt_data and becomes the activity's villageDataHelper, and
     * its onCreateView queries again, so any checks are lost.
     */
    public void reload() {
        displayedList.clear();
        VillageMappingActivity villageMappingActivity = (VillageMappingActivity) getActivity();
        villageMappingActivity.clearRadioSelection();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        MappedFoFragment fragment = new MappedFoFragment();
        villageMappingActivity.villageDataHelper = fragment;
        fragment.employee = this.employee;
        transaction.replace(R.id.frmlyt_data, fragment);
        transaction.commit();
    }

    /**
     * Sets which rows may be checked, since the checkbox only toggles active rows. With month end
     * M and pending true, a row with endMillis M becomes inactive while one with M + 1 keeps its
     * flag; with pending false every row becomes inactive and gets endMillis M.
     */
    public void resetSelection(boolean pending) {
        long currentMonthEndMillis = DateUtils.getCurrentMonthEndMillis();
        for (VdEmployee employee : displayedList) {
            if (pending && !(employee.endMillis > currentMonthEndMillis)) {
                employee.active = false;
            } else if (!pending) {
                employee.active = false;
                employee.endMillis = currentMonthEndMillis;
            }
        }
    }

    /**
     * Runs before any view exists; onCreateView later sets editing back to false once its lists
     * are loaded.
     */
    @Override
    public void onAttach(Activity activity) {
        VillageMappingActivity villageMappingActivity = (VillageMappingActivity) getActivity();
        villageMappingActivity.setSelectionMode(false);
        editing = true;
        villageMappingActivity.invalidateOptionsMenu();
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mappingManager = new EmployeeMapper();
        displayedList = new ArrayList<>();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_delete_red, menu);
        final MenuItem menuItem = menu.findItem(R.id.search_employee);
        final SearchView searchView = (SearchView) menuItem.getActionView();
        // Every text change trims the query and runs a new EmployeeFilter over the adapter built
        // in onCreateView.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                if (query != null) {
                    String trim = query.trim();
                    new EmployeeFilter(adapter).filter(trim);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        searchView.setIconified(true);
        menuItem.collapseActionView();
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchView.clearFocus();
                return true;
            }
        });
        // Losing focus collapses the search item and clears the query without submitting it.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isSearchViewFocused) {
                if (!isSearchViewFocused) {
                    menuItem.collapseActionView();
                    searchView.setQuery("", false);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        MappedFoFragment.inflater = layoutInflater;
        List<VdEmployee> list;
        List<RelManagerEmployee> relations;
        ArrayList<Long> employeeIds;
        List<VdEmployee> mapped;
        View inflate = layoutInflater.inflate(R.layout.fragment_hpmt_fo_mapping_grid, null);
        this.gridView = (GridView) inflate.findViewById(R.id.grid_view_fos);
        ((TextView) inflate.findViewById(R.id.grid_fo_header)).setText("Mapped FOs");
        EmployeeMapper employeeMappingDataManager = mappingManager;
        Employee villageOffice = employee;
        // On SQLException the error is logged, a toast is shown and list becomes null, which is
        // turned into an empty list further down.
        try {
            long tomorrowStartMillis = DateUtils.getTomorrowStartMillis();
            long todayEndMillis = DateUtils.getTodayEndMillis();
            list = employeeMappingDataManager.toViewEmployees(employeeMappingDataManager.relationDao.listSubordinatesByType(villageOffice.getId(), "FO", tomorrowStartMillis, todayEndMillis), villageOffice);
        } catch (SQLException e) {
            Logger2.error("l", e);
            ToastHelper.getInstance().show("Could not load mapped FOs.");
            list = null;
        }
        this.mappedList = list;

        // FOs whose mapping starts after today
        employeeMappingDataManager = mappingManager;
        villageOffice = employee;
        list = new ArrayList<>();
        try {
            long todayEndMillis = DateUtils.getTodayEndMillis();
            relations = employeeMappingDataManager.relationDao.listManagedRelations(villageOffice);
            // Only relations whose from time is after the end of today count; their employee ids
            // are narrowed to type FO and turned into view rows.
            if (relations != null && !relations.isEmpty()) {
                employeeIds = new ArrayList<>();
                for (RelManagerEmployee relation : relations) {
                    if (relation.getFrom() > todayEndMillis) {
                        employeeIds.add(Long.valueOf(relation.getEmployee().getId()));
                    }
                }
                list = employeeMappingDataManager.toViewEmployees(employeeMappingDataManager.relationDao.filterByType(employeeIds, "FO"), villageOffice);
            }
        } catch (SQLException e) {
            Logger2.error("l", e);
        }
        this.pendingMapList = list;

        // FOs whose mapping ends before tomorrow
        employeeMappingDataManager = mappingManager;
        villageOffice = employee;
        list = new ArrayList<>();
        try {
            long tomorrowStartMillis = DateUtils.getTomorrowStartMillis();
            relations = employeeMappingDataManager.relationDao.listManagedRelations(villageOffice);
            if (relations != null && !relations.isEmpty()) {
                employeeIds = new ArrayList<>();
                for (RelManagerEmployee relation : relations) {
                    // Same pass as above, but keeps relations whose to time is before the start of
                    // tomorrow.
                    if (relation.getTo() < tomorrowStartMillis) {
                        employeeIds.add(Long.valueOf(relation.getEmployee().getId()));
                    }
                }
                list = employeeMappingDataManager.toViewEmployees(employeeMappingDataManager.relationDao.filterByType(employeeIds, "FO"), villageOffice);
            }
        } catch (SQLException e) {
            Logger2.error("l", e);
        }
        this.pendingUnmapList = list;

        employeeMappingDataManager = mappingManager;
        villageOffice = employee;
        employeeMappingDataManager.startTime = DateUtils.getNextMonthStartMillis();
        employeeMappingDataManager.endTime = DateUtils.getNextMonthEndMillis();
        if (villageOffice != null) {
            try {
                employeeMappingDataManager.toViewEmployees(employeeMappingDataManager.relationDao.listActiveSubordinates(villageOffice.getId(), employeeMappingDataManager.startTime, employeeMappingDataManager.endTime), villageOffice);
            } catch (SQLException e) {
                Logger2.error("l", e);
            }
        }
        employeeMappingDataManager.initTimes();
        this.displayedList.clear();
        this.editing = false;
        mapped = this.mappedList;
        // Both a failed query (null) and an empty result become a new empty ArrayList, so the
        // sorts and the filter never see null.
        if (mapped == null) {
            this.mappedList = new ArrayList<>();
        } else if (mapped.isEmpty()) {
            this.mappedList = new ArrayList<>();
        }
        // displayedList is a separate list holding the same VdEmployee objects, so filtering can
        // change it without touching mappedList while the checked and active flags stay shared;
        // both are sorted so that an empty search restores the same order.
        this.displayedList.addAll(this.mappedList);
        Collections.sort(this.displayedList, new NameComparator());
        Collections.sort(this.mappedList, new NameComparator());
        resetSelection(true);
        this.adapter = new GridAdapter();
        this.gridView.setAdapter(this.adapter);
        ((VillageMappingActivity) this.getActivity()).mappingSaved = true;
        this.getActivity().invalidateOptionsMenu();
        return inflate;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Editing starts only when AppUtils.isWindowStable returns true; otherwise a toast is
        // shown and false is returned at once.
        if (menuItem.getItemId() == R.id.action_delete) {
            VillageMappingActivity villageMappingActivity = (VillageMappingActivity) getActivity();
            if (AppUtils.isWindowStable()) {
                editing = true;
                villageMappingActivity.setSelectionMode(Boolean.valueOf(true));
                getActivity().invalidateOptionsMenu();
                adapter.notifyDataSetChanged();
            } else {
                ToastHelper.getInstance().show("You can not change mapping today.");
                return false;
            }
        }
        VdEmployee item;
        // Collects the Employee of each checked row in displayedList only, so a row that was
        // checked and then hidden by a search is left out. The text is singular for exactly one
        // row and plural otherwise, zero included.
        if (menuItem.getItemId() == R.id.action_done) {
            ArrayList arrayList = new ArrayList();
            Iterator<VdEmployee> it = displayedList.iterator();
            while (it.hasNext()) {
                item = it.next();
                if (item.checked) {
                    arrayList.add(item.employee);
                }
            }
            ConfirmDialogFragment instance = ConfirmDialogFragment.newInstance("Are you sure ?", arrayList.size() == 1 ? "You want to unmap selected field officer" : "You want to unmap selected field officers", inflater.inflate(R.layout.dialog_confirmation, null));
            instance.okClickListener = new SaveEmployeesClickListener(this, instance, arrayList);
            instance.cancelClickListener = new ReportDialogDismissListener(this, instance);
            instance.show(getFragmentManager(), "");
        }
        // Unchecks both radio buttons, turns selection mode off and calls reload, which drops all
        // checks.
        if (menuItem.getItemId() == R.id.action_on_cancel) {
            ((VillageMappingActivity) getActivity()).unmapRadio.setChecked(false);
            ((VillageMappingActivity) getActivity()).addVillageRadio.setChecked(false);
            ((VillageMappingActivity) getActivity()).setSelectionMode(Boolean.valueOf(false));
            getActivity().invalidateOptionsMenu();
            reload();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so selection mode is forced off again each time the fragment
        // returns.
        VillageMappingActivity villageMappingActivity = (VillageMappingActivity) getActivity();
        villageMappingActivity.updateActionButton();
        villageMappingActivity.setSelectionMode(false);
        villageMappingActivity.invalidateOptionsMenu();
    }

    /**
     * Reads the fragment's lists and editing flag directly; item ids are positions, so they change
     * whenever filtering changes the list.
     */
    public class GridAdapter extends BaseAdapter implements Filterable {
        public VdEmployee getEmployee(int i) {
            return displayedList.get(i);
        }

        public class ViewHolder { public TextView nameView; public TextView descView; public TextView contactView; public ImageView imageView; public CheckBox checkBox; public TextView deletedView; public TextView statusView; }

        public int getCount() {
            return displayedList.size();
        }

        public Filter getFilter() {
            return new EmployeeFilter(this);
        }

        public Object getItem(int position) {
            return displayedList.get(position);
        }

        public long getItemId(int i) {
            return (long) i;
        }

        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A new row view gets its holder and one checkbox listener; recycled views reuse both,
            // and the listener finds its row through the checkbox tag, which is reset to the
            // current position on each bind.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = MappedFoFragment.inflater.inflate(R.layout.griditem_view_hpmt_unmapping, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.employee_name);
                viewHolder.descView = (TextView) convertView.findViewById(R.id.employee_desc);
                viewHolder.contactView = (TextView) convertView.findViewById(R.id.employee_contact_no);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.employee_image);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.employee_check_box);
                viewHolder.deletedView = (TextView) convertView.findViewById(R.id.employee_deleted);
                viewHolder.statusView = (TextView) convertView.findViewById(R.id.txt_fo_transfer_status);
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Only active rows toggle. Afterwards the first checked row found marks the
                    // mapping unsaved and returns; if none is checked it is marked saved, so
                    // unchecking one of two checked rows leaves mappingSaved false and unchecking
                    // the last sets it true.
                    int intValue = (Integer) view.getTag();
                    if (getEmployee(intValue).active) {
                        getEmployee(intValue).checked = !getEmployee(intValue).checked;
                        for (VdEmployee employee : getOuter().displayedList) {
                            if (employee.checked) {
                                ((VillageMappingActivity) getOuter().getActivity()).mappingSaved = false;
                                getOuter().getActivity().invalidateOptionsMenu();
                                return;
                            }
                        }
                        ((VillageMappingActivity) getOuter().getActivity()).mappingSaved = true;
                        getOuter().getActivity().invalidateOptionsMenu();
                    }
                }
            });
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            VdEmployee employee = (VdEmployee) getItem(position);
            viewHolder.nameView.setText(AppUtils.capitalizeWords(employee.employee.getName()));
            viewHolder.descView.setText(employee.employee.getEmployeeType());
            viewHolder.contactView.setText(employee.employee.getContact());
            viewHolder.checkBox.setTag(Integer.valueOf(position));
            Image image = employee.employee.getImage();
            // The face drawable is used when there is no image, no URI, or the download flag is
            // false; both paths decode at 100 by 100.
            if (image == null || image.getActualURI() == null || !image.isImageDownloadFlag()) {
                viewHolder.imageView.setImageBitmap(AppUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.face, 100, 100));
            } else {
                viewHolder.imageView.setImageBitmap(AppUtils.decodeSampledBitmapFromFile(image.getActualURI(), 100, 100));
            }
            // The checkbox is visible only in editing mode and only for rows in neither
            // pending list. Otherwise it is gone. contains depends on VdEmployee equality.
            if (editing) {
                if (!pendingMapList.contains(employee) && !pendingUnmapList.contains(employee)) {
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                    viewHolder.deletedView.setVisibility(View.GONE);
                    // The check state is set both ways because a recycled view may still show the
                    // previous row's state.
                    if (employee.checked) {
                        viewHolder.checkBox.setChecked(true);
                    } else {
                        viewHolder.checkBox.setChecked(false);
                    }
                } else {
                    viewHolder.checkBox.setVisibility(View.GONE);
                }
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
            }
            // An employee in both pending lists gets the will map note, because pendingMapList is
            // checked first.
            if (pendingMapList.contains(employee)) {
                viewHolder.statusView.setVisibility(View.VISIBLE);
                viewHolder.statusView.setText(AppUtils.capitalizeWords(employee.employee.getName()) + " will map from tomorrow");
            } else if (pendingUnmapList.contains(employee)) {
                viewHolder.statusView.setVisibility(View.VISIBLE);
                viewHolder.statusView.setText(AppUtils.capitalizeWords(employee.employee.getName()) + " will unmap from tomorrow");
            } else {
                viewHolder.statusView.setText("");
                viewHolder.statusView.setVisibility(View.GONE);
            }
            return convertView;
        }

        final MappedFoFragment getOuter() {
            return MappedFoFragment.this;
        }
    }

    /**
     * Lowercases both names first, so "alice" sorts before "Bob", whereas plain compareTo puts
     * "Bob" first because "B" comes before "a"; a pair that includes a null row compares as equal.
     */
    public class NameComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            VdEmployee vdEmployee1 = (VdEmployee) o1;
            VdEmployee vdEmployee2 = (VdEmployee) o2;
            if (!(vdEmployee1 == null || vdEmployee2 == null)) {
                return vdEmployee1.employee.getName().toLowerCase().compareTo(vdEmployee2.employee.getName().toLowerCase());
            }
            return 0;
        }
    }
}
