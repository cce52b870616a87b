/*
 * Runnable that appends a selectable item for each tehsil of every district in the district list,
 * then posts the view work to the UI thread. That work sorts the tehsils by name, puts them into
 * the activity's tehsil adapter, clears tehsil and village choices and dismisses progress dialog
 * 1. Items are appended without clearing tehsils first, so the caller decides what the list holds
 * beforehand.
 */
package app.ui.screens;

import com.torrarex.swal.tm.core.UpDistrict;
import com.torrarex.swal.tm.core.UpTehsil;

import java.util.Collections;
import java.util.List;

/**
 * The type Tehsil loader.
 */
public class TehsilLoader implements Runnable {
	/**
	 * The Activity.
	 */
	public final DistrictSearchActivity activity;
	/**
	 * The Districts.
	 */
	public final DistrictSearchActivity.ItemList districts;
	/**
	 * The Tehsils.
	 */
	public final DistrictSearchActivity.ItemList tehsils;

	/**
	 * Instantiates a new Tehsil loader.
	 *
	 * @param activity  the activity
	 * @param districts the districts
	 * @param tehsils   the tehsils
	 */
	public TehsilLoader(DistrictSearchActivity activity, DistrictSearchActivity.ItemList districts, DistrictSearchActivity.ItemList tehsils) {
		this.activity = activity;
		this.districts = districts;
		this.tehsils = tehsils;
	}

	@Override
	public void run() {
		// Load the tehsils in the selected districts.
		for (DistrictSearchActivity.SelectableItem<UpDistrict> district : districts) {
			List<UpTehsil> tehsilList = district.value.getTehsilList();
			// A district whose tehsil list is null adds nothing.
			if (tehsilList != null) {
				for (int i=0; i < tehsilList.size(); i++) {
					UpTehsil tehsil = tehsilList.get(i);
					tehsils.add(activity.new SelectableItem<>(tehsil.getName(), tehsil));
				}
			}
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Collections.sort(tehsils, tehsils.nameComparator);
				DistrictSearchActivity.ItemAdapter.replaceItems(activity.tehsilAdapter, tehsils);

				// Each view field is checked for null before use, so a list or adapter that is not
				// there is simply skipped.
				if (activity.tehsilList != null)
					activity.tehsilList.clearChoices();

				if (activity.tehsilAdapter != null)
					activity.tehsilAdapter.notifyDataSetChanged();

				if (activity.villageList != null)
					activity.villageList.clearChoices();

				// Village selections are dropped because they refer to the tehsil set being
				// replaced.
				if (activity.selectedVillages != null)
					activity.selectedVillages.clear();

				if (activity.villageAdapter != null)
					activity.villageAdapter.notifyDataSetChanged();

				activity.dismissProgressDialog(1);
			}
		});
	}
}
