/*
 * Handles a choice in the district dialog of the retailer form. The tapped index picks the
 * district and fills the city field. It then picks that district's first tehsil and the tehsil's
 * first village, filling their fields, and closes the dialog.
 */
package app.ui.screens;

import android.content.DialogInterface;

import com.torrarex.swal.tm.core.UpDistrict;
import com.torrarex.swal.tm.core.UpDistrictList;

public class RetailerDistrictSelectListener implements DialogInterface.OnClickListener {
	
	public final AddRetailerActivity form;
	public final UpDistrictList districts;
	
	public RetailerDistrictSelectListener(AddRetailerActivity form,
			UpDistrictList districts) {
		super();
		this.form = form;
		this.districts = districts;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		form.selectedDistrict = (UpDistrict) districts.get(which);
		form.cityEdit.setText(form.selectedDistrict.getName());
		form.tehsilList = form.selectedDistrict.getTehsilList();
		// The district must have at least one tehsil, since get(0) is called with no check.
		form.selectedTehsil = form.tehsilList.get(0);
		
		if(form.selectedTehsil != null && form.selectedTehsil.getName() != null) {
			form.alternateEdit.setText(form.selectedTehsil.getName());
			form.villageList = form.selectedTehsil.getVillageList(form.selectedDistrict);
			// With no village list, the village selection and landmark field keep their earlier
			// values.
			if(form.villageList != null) {
				form.selectedVillage = form.villageList.get(0);
				form.landmarkEdit.setText(form.selectedVillage.getName());
			}
		}
			
		dialog.dismiss();
	}

}
