/*
 * Click handler that flips the critical outstanding list between name ascending and name
 * descending. It then re-sorts the host's distributors in place and hands them back to its
 * adapter.
 */
package app.ui.screens;

import android.view.View;

public class SortToggleListener implements View.OnClickListener {
	public final CriticalOutstandingFragment host;

	public SortToggleListener(CriticalOutstandingFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		// Only name ascending moves to descending. Every other state, including any other sort
		// field, resets to name ascending.
		if (host.sortField == CriticalOutstandingFragment.SortField.NAME && host.sortOrder == CriticalOutstandingFragment.SortOrder.ASC) {
			host.sortField = CriticalOutstandingFragment.SortField.NAME;
			host.sortOrder = CriticalOutstandingFragment.SortOrder.DESC;
		}
		else {
			host.sortField = CriticalOutstandingFragment.SortField.NAME;
			host.sortOrder = CriticalOutstandingFragment.SortOrder.ASC;
		}
		CriticalOutstandingFragment.DistributorList.sortDistributors(host.distributors, host.sortOrder, host.sortField);
		host.adapter.setItems(host.distributors);
	}
}
