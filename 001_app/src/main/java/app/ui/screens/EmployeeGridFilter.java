/*
 * Narrows the activity's employee grid to officers whose name starts with the typed text, ignoring
 * case. performFiltering builds the subset from allEmployees, off the UI thread as Filter does.
 * publishResults then makes that subset the adapter's displayed list and redraws the grid.
 */
package app.ui.screens;

import android.widget.Filter;

import com.torrarex.swal.tm.ui.VdEmployee;

import java.util.ArrayList;
import java.util.List;

public class EmployeeGridFilter extends Filter {

    public final FoEmployeeListActivity.EmployeeGridAdapter adapter;

    public EmployeeGridFilter(FoEmployeeListActivity.EmployeeGridAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // An empty or null query returns allEmployees itself rather than a new list, so both
        // activity fields then point to the same list.
        if (constraint == null || constraint.length() == 0) {
            results.values = adapter.activity.allEmployees;
            results.count = adapter.activity.allEmployees.size();
        } else {
            List<VdEmployee> filterList = new ArrayList<>();
            for (VdEmployee p : adapter.activity.allEmployees) {
                // Example: the query "ra" matches "Ramesh" and "RAJ" but not "Kiran".
                if (p.getEmployee().getName().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                    filterList.add(p);
                }
            }
            results.values = filterList;
            results.count = filterList.size();
        }
        return results;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        adapter.activity.employees = (List<VdEmployee>) results.values;
        adapter.notifyDataSetChanged();
    }
}
