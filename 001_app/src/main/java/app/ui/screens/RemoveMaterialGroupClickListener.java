/*
 * On confirm, drops one material group from the adapter's selected materials and drops its
 * liquidation entry, keyed by the group's id. It then redraws the list and closes the dialog.
 */
package app.ui.screens;

import android.view.View;

import app.dialog.ConfirmDialogFragment;
import app.ui.screens.DistributorSearchFragment.SelectionAdapter;

import com.torrarex.swal.tm.webentitites.WeMaterialGrp;

public class RemoveMaterialGroupClickListener implements
		android.view.View.OnClickListener {

	public final SelectionAdapter adapter;
	public final WeMaterialGrp group;
	public final ConfirmDialogFragment dialog;

	public RemoveMaterialGroupClickListener(SelectionAdapter adapter,
			WeMaterialGrp group, ConfirmDialogFragment dialog) {
		super();
		this.adapter = adapter;
		this.group = group;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		adapter.selectedMaterials.remove(group);
		adapter.liquidationsByMaterial.remove(group.getId());
		// Both collections are updated before the refresh, so the redrawn rows no longer show the
		// group in either.
		adapter.notifyDataSetChanged();
		dialog.dismiss();
	}

}
