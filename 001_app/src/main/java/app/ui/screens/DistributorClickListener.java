/*
 * Opens a multi-choice dialog of distributors when the fragment is in edit mode, and does nothing
 * otherwise. The distributor list is sorted by name, the dialog rows come from the fragment's
 * distributorAdapter, and the Ok button passes the list view and the sorted list to
 * DistributorSelectListener. Rows are checked beforehand by position from the selected flags in
 * the fragment's allDistributors.
 */
package app.ui.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.torrarex.swal.tm.core.UpDistributorList;

import java.util.Collections;
import java.util.List;

public class DistributorClickListener implements View.OnClickListener {
	public final VisitRetailerFragment fragment;

	public DistributorClickListener(final VisitRetailerFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void onClick(final View view) {

		if (fragment.editMode) {
			final List
				distributors = UpDistributorList.getInstance().getModelList();
			Collections.sort(distributors, fragment.new DistributorNameComparator());

			final Activity activity = fragment.getActivity();
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("Select Distributor:");
			// With a null listener, tapping a row only toggles its check; the choices are read
			// when Ok is pressed.
			builder.setAdapter(fragment.distributorAdapter, null);

			{
				final AlertDialog dialog = builder.create();
				final ListView listView = dialog.getListView();
				listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				dialog.setButton("Ok", new DistributorSelectListener(fragment, listView, distributors));
				dialog.show();

				// Re-check the distributors that are already selected
				for (int i = 0; i < fragment.allDistributors.size(); i++) {
					final RetailerVisitFragment.DistributorItem item =
						(RetailerVisitFragment.DistributorItem) fragment.allDistributors.get(i);

					if (item.selected) {
						listView.setItemChecked(i, true);
					}
				}
			}
		}
	}

}
