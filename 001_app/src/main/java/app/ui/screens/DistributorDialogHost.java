/*
 * Lists the villages mapped to an employee as rows in an adapter, and the options menu switches
 * between viewing and unmapping. The adapter and the menu handlers share mappingItems, the editing
 * flag and the host activity's mappingSaved flag. Delete turns editing on. Row taps then flip
 * check flags and refresh the menu. Done hands this fragment to a confirmation dialog's listeners,
 * and Cancel resets every row. mappingItems and adapter must be set before any menu action or row
 * tap reaches them.
 */
package app.ui.screens;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.belrara.EmployeeMapper;
import app.common.ToastHelper;
import app.dialog.ConfirmDialogFragment;
import app.util.AppUtils;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.model.VillageMapping;
import com.torrarex.swal.tm.ui.custom.CaseFormattingCheckedTextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The villages mapped to the detail screen's employee. Delete shows the rows as checkable, Done
 * asks to confirm and unmaps the checked ones (SaveMappingClickListener), Cancel unchecks them.
 */
public class DistributorDialogHost extends Fragment {

    public static final String TAG = DistributorDialogHost.class.getSimpleName();
    public ListView listView;
    public TextView headerText;
    public Employee employee;
    public EmployeeMapper employeeMapper;
    public List<VillageMapping> mappedVillages;
    public List<MappingItem> mappingItems;
    public VillageAdapter adapter;
    /**
     * Row taps change nothing while this is false. The delete action sets it true, and
     * refreshItems sets it back to false.
     */
    public boolean editing;

    /**
     * Row data for the adapter: a mapping plus whether the user has checked it for unmapping.
     */
    public class MappingItem {
        public VillageMapping mapping;
        public boolean checked;
    }

    /**
     * Orders mappings by village name, ignoring case.
     */
    public class VillageComparator implements Comparator<VillageMapping> {
        @Override
        public int compare(VillageMapping first, VillageMapping second) {
            // Both village names must be non-null, or this throws a NullPointerException.
            return first.getVillageOfEmployee().getName().compareToIgnoreCase(second.getVillageOfEmployee().getName());
        }
    }

    /**
     * Keeps mappedVillages in step with the rows left after an unmap and leaves editing.
     */
    public void refreshItems() {
        // Rebuilt from mappingItems rather than edited in place, so rows already removed from
        // mappingItems drop out. Every check flag is also cleared here.
        mappedVillages = new ArrayList<>();
        for (MappingItem item : mappingItems) {
            item.checked = false;
            mappedVillages.add(item.mapping);
        }
        editing = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_village_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        VillageMappingActivity host = (VillageMappingActivity) getActivity();
        if (item.getItemId() == R.id.action_delete) {
            if (!AppUtils.isWindowStable()) {
                ToastHelper.getInstance().show("You can not change mapping today.");
                // Returning true consumes the event, so editing stays off and the host is left
                // untouched.
                return true;
            }
            editing = true;
            host.setSelectionMode(true);
            // Set to true because nothing is checked yet. The row tap handler sets it to false as
            // soon as one row is checked.
            host.mappingSaved = true;
            host.invalidateOptionsMenu();
            return true;
        }
        if (item.getItemId() == R.id.action_done) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance("Are you sure?",
                    "Are you sure you want to unmap selected villages?",
                    getActivity().getLayoutInflater().inflate(R.layout.dialog_confirmation, null));
            // Both listeners get this fragment, so confirming or cancelling can act on its
            // mappingItems and editing state.
            dialog.okClickListener = new SaveMappingClickListener(this, dialog);
            dialog.cancelClickListener = new UnmapVillagesCancelListener(this, dialog);
            dialog.show(getFragmentManager(), "");
            return true;
        }
        if (item.getItemId() == R.id.action_on_cancel) {
            // Runs before notifyDataSetChanged so the rows redraw unchecked.
            refreshItems();
            adapter.notifyDataSetChanged();
            host.setSelectionMode(false);
            host.invalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One row per mapped village; while editing a tap checks or unchecks it.
     */
    public class VillageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mappingItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mappingItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so an id is only valid until the list changes.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.element_territory_list, parent, false);
            }
            final MappingItem item = mappingItems.get(position);
            CaseFormattingCheckedTextView name = (CaseFormattingCheckedTextView) view.findViewById(R.id.territory_name);
            name.setText(item.mapping.getVillageOfEmployee().getName());
            name.setChecked(item.checked);
            // When a row is checked, a red check appears at its right end. Passing null removes it
            // again.
            name.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    item.checked ? getResources().getDrawable(R.drawable.ic_redcheck) : null, null);
            // A new listener is attached on every bind, so a recycled view always toggles the item
            // it currently shows.
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editing) {
                        return;
                    }
                    item.checked = !item.checked;
                    // Every row is scanned. For example, if two rows are checked and one is
                    // unchecked, anyChecked stays true. Unchecking the last one makes mappingSaved
                    // true.
                    boolean anyChecked = false;
                    for (MappingItem each : mappingItems) {
                        anyChecked |= each.checked;
                    }
                    ((VillageMappingActivity) getActivity()).mappingSaved = !anyChecked;
                    // Rebuilds the options menu so it reflects the new mappingSaved value.
                    getActivity().invalidateOptionsMenu();
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }
}
