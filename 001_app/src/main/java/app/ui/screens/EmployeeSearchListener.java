/*
 * Filters the dashboard's expandable employee list as the search text changes. It rebuilds the
 * adapter's filtered group and child lists from its full lists, then expands every group that
 * results. Submitting the query does nothing here, so all the work happens on each text change.
 */
package app.ui.screens;

import androidx.appcompat.widget.SearchView;

import com.torrarex.swal.tm.model.Employee;

import java.util.ArrayList;
import java.util.Iterator;

public class EmployeeSearchListener implements SearchView.OnQueryTextListener {
    public final PerformanceDashboardActivity owner;

    public EmployeeSearchListener(PerformanceDashboardActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        PerformanceDashboardActivity.EmployeeListAdapter employeeAdapter = owner.employeeAdapter;
        String query = newText.toLowerCase();
        employeeAdapter.filteredGroups.clear();
        employeeAdapter.filteredChildren.clear();
        // An empty query restores the full hierarchy, with each group paired with its original
        // child list.
        if (query.isEmpty()) {
            employeeAdapter.filteredGroups.addAll(employeeAdapter.groups);
            employeeAdapter.filteredChildren.addAll(employeeAdapter.childrenByGroup);
        } else {
            // matches are listed as groups of their own, without children
            Iterator<ArrayList<Employee>> childIterator = employeeAdapter.childrenByGroup.iterator();
            for (Employee employee : employeeAdapter.groups) {
                ArrayList<Employee> children = childIterator.next();
                if (employee.getName().toLowerCase().contains(query)) {
                    employeeAdapter.filteredGroups.add(employee);
                    employeeAdapter.filteredChildren.add(new ArrayList<Employee>());
                }
                for (Employee child : children) {
                    if (child.getName().toLowerCase().contains(query)) {
                        employeeAdapter.filteredGroups.add(child);
                        employeeAdapter.filteredChildren.add(new ArrayList<Employee>());
                    }
                }
            }
        }
        employeeAdapter.notifyDataSetChanged();
        int groupCount = owner.employeeAdapter.getGroupCount();
        // Every resulting group is expanded after the refresh. initialized becomes true only when
        // at least one group exists, because it is set inside the loop.
        for (int i = 0; i < groupCount; i++) {
            owner.initialized = true;
            owner.employeeList.expandGroup(i);
        }
        return true;
    }
}
