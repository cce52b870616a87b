/*
 * Handles expansion of a group in the dashboard's employee list. While activity.initialized is
 * set, an expansion only clears that flag. Otherwise it makes the expanded group's employee
 * current, loads that employee's subordinates for the current month and picks one outcome:
 * collapse the group with a no-data dialog, start DashboardLoadTask when the network is available,
 * or show a no-connection toast.
 */
package app.ui.screens;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import app.dao.EmployeeDao;
import app.network.RequestManager;
import app.report2.DateUtils;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.Employee;

import java.sql.SQLException;
import java.util.ArrayList;

public class EmployeeGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	public final PerformanceDashboardActivity activity;

	public EmployeeGroupExpandListener(PerformanceDashboardActivity employeeFragment) {
		activity = employeeFragment;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		if (!activity.initialized) {
			// Disabling click on employee list during sync

			activity.employeeList.setClickable(false);
			activity.employee = activity.employeeAdapter.groups
					.get(groupPosition);

			EmployeeDao employeeDao = new EmployeeDao(
					UpDatabase.getInsatnce());
			long beginDate = DateUtils.getCurrentMonthStartMillis();
			long endDate = DateUtils.getCurrentMonthEndMillis();
			ArrayList<Employee> subordinates = null;
			
			try {
				// The cast expects the DAO to return an ArrayList; a SQLException leaves
				// subordinates null instead of failing the expansion.
				subordinates=(ArrayList<Employee>) employeeDao.listActiveSubordinates(activity.employee.getId(), beginDate, endDate);
			} catch (SQLException e) {
				// subordinates stay null
			}
			
			// Only an HPMT employee whose query failed is refused; an empty subordinate list is
			// not null and continues to the network check.
			if (activity.employee.getEmployeeType().equals("HPMT")
					&& subordinates == null) {
				activity.employeeList.collapseGroup(groupPosition);
				activity.showNoDataDialog(4);
			} else if (RequestManager.getInstance().isNetworkAvailable()) {
				// Toggled on every successful expansion rather than set, so repeated expansions
				// alternate its value.
				activity.expanded = !activity.expanded;
				activity.contentLayout.setVisibility(View.GONE);
				activity.setTitle(activity.employee.getName());

				activity.new DashboardLoadTask().execute();

			} else {
				Toast.makeText(
						activity,
						activity.getString(R.string.toast_no_internet_connection),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			activity.initialized = false;
		}
	}

}
