/*
 * Group click handler that clears the host's initialized flag and expands the tapped group of the
 * employee list.
 */
package app.ui.screens;

import android.view.View;
import android.widget.ExpandableListView;

public class ExpandGroupListener implements ExpandableListView.OnGroupClickListener {
	public final PerformanceDashboardActivity host;

	public ExpandGroupListener(PerformanceDashboardActivity host) {
		this.host = host;
	}

	@Override
	public boolean onGroupClick(ExpandableListView listView, View groupView,
			int groupPosition, long id) {

		host.initialized = false;
		host.employeeList.expandGroup(groupPosition);
		String tag = PerformanceDashboardActivity.TAG;

		// Returning true marks the click as handled, so the list's own expand or collapse toggle
		// does not run; a tapped group is only ever expanded here.
		return true;
	}
};
