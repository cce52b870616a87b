/*
 * When the multi-choice distributor dialog is confirmed, this rebuilds the fragment's selection
 * from the list view's checked positions. It produces three things: the selected items, a
 * comma-joined name string shown in a text view, and a full list of every distributor marked
 * selected or not. Positions in the list view must index distributorList one to one.
 */
package app.ui.screens;

import android.content.DialogInterface;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import app.crash.Logger2;
import app.util.AppUtils;

import com.torrarex.swal.tm.core.UpDistributor;

import java.util.List;

public class DistributorSelectListener implements DialogInterface.OnClickListener {

	private final ListView listView;

	private final RetailerVisitFragment owner;

	private final List distributorList;

	public DistributorSelectListener(RetailerVisitFragment owner, ListView listView, List distributorList) {
		this.owner = owner;
		this.listView = listView;
		this.distributorList = distributorList;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// The selection and the name text are rebuilt from scratch on each confirm, so an item the
		// user unchecked is dropped.
		owner.selectedDistributors.clear();
		owner.distributorNames.delete(0, owner.distributorNames.length());
		SparseBooleanArray checkedPositions = this.listView.getCheckedItemPositions();

		// The separator starts empty so the first name has no leading comma; for example, checking
		// A and then B gives "A, B".
		String separator = "";
		for (int u = 0; u < checkedPositions.size(); u++) {
			// getCheckedItemPositions can hold positions whose value is false (items checked and
			// then unchecked), so those are skipped.
			if (checkedPositions.valueAt(u) == true) {
				int position = checkedPositions.keyAt(u);
				UpDistributor newlySelectedDistributor = (UpDistributor) distributorList.get(position);
				owner.selectedDistributors.add(owner.new DistributorItem(newlySelectedDistributor));


				owner.distributorNames.append(separator + AppUtils.capitalizeWords(newlySelectedDistributor.getFirstName()));
				separator = ", ";
			}
		}
		Logger2.log(Log.INFO, RetailerVisitFragment.TAG, "size" + owner.selectedDistributors.size());
		owner.distributorNamesView.setText(owner.distributorNames);

		// Make up-to-date list of all distributor items
		owner.allDistributors.clear();
		for (int u = 0; u < distributorList.size(); u++) {
			// Membership is tested with contains on a freshly built DistributorItem, so it relies
			// on DistributorItem's equals matching items for the same distributor.
			boolean mark = owner.selectedDistributors.contains(owner.new DistributorItem((UpDistributor) distributorList.get(u)));
			owner.allDistributors.add(owner.new DistributorItem((UpDistributor) distributorList.get(u), mark));
		}
	}
}
