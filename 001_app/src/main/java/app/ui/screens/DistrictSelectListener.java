/*
 * Handles a tap in the district picker dialog. It stores the chosen district on the fragment, then
 * picks the first tehsil of that district and the first village of that tehsil, and fills the
 * three inputs with their names before closing the dialog.
 */
package app.ui.screens;

import android.content.DialogInterface;

import com.torrarex.swal.tm.core.UpDistrictList;

public class DistrictSelectListener implements DialogInterface.OnClickListener {

	public final UpDistrictList districts;
	public final VillageListScreen fragment;

	public DistrictSelectListener(VillageListScreen fragment, UpDistrictList districts) {
		this.fragment = fragment;
		this.districts = districts;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped row index, so districts must hold its entries in the order the
		// dialog listed them.
		fragment.selectedDistrict = districts.get(which);
		fragment.districtInput.setText(fragment.selectedDistrict.getName());

		fragment.tehsilChoices = fragment.selectedDistrict
				.getTehsilList();

		fragment.selectedTehsil = fragment.tehsilChoices
				.get(0);
		// The village list is only loaded when the default tehsil and its name are present.
		if (fragment.selectedTehsil != null
				&& fragment.selectedTehsil.getName() != null) {
			fragment.tehsilInput
					.setText(fragment.selectedTehsil.getName());

			fragment.villageChoices = fragment.selectedTehsil
					.getVillageList(fragment.selectedDistrict);
			if (fragment.villageChoices != null) {
				fragment.selectedVillage = fragment.villageChoices
						.get(0);
				fragment.villageInput
						.setText(fragment.selectedVillage.getName());

			}

		}

		dialog.dismiss();
	}
}
