/*
 * Collects one SelectableItem per village of each given tehsil into villages. On the UI thread it
 * then sorts them by name, loads them into the activity's village adapter, clears old selections
 * and dismisses the progress dialog.
 */
package app.ui.screens;

import com.torrarex.swal.tm.core.UpTehsil;
import com.torrarex.swal.tm.core.UpVillage;

import java.util.Collections;
import java.util.List;

/**
 * Loads the villages of the given tehsils into the village list of the geography picker, as
 * TehsilLoader does for tehsils.
 */
public class VillageLoader implements Runnable {
	public final DistrictSearchActivity activity;
	public final DistrictSearchActivity.ItemList tehsils;
	public final DistrictSearchActivity.ItemList villages;

	public VillageLoader(DistrictSearchActivity activity, DistrictSearchActivity.ItemList tehsils, DistrictSearchActivity.ItemList villages) {
		this.activity = activity;
		this.tehsils = tehsils;
		this.villages = villages;
	}

	@Override
	public void run() {
		for (DistrictSearchActivity.SelectableItem<UpTehsil> tehsil : tehsils) {
			List<UpVillage> villageList = tehsil.value.getAllVillages();
			// A tehsil with a null village list adds nothing.
			if (villageList != null) {
				for (int i = 0; i < villageList.size(); i++) {
					UpVillage village = villageList.get(i);
					villages.add(activity.new SelectableItem<>(village.getName(), village));
				}
			}
		}

		// Adapter and view changes are posted to the UI thread, so run may be called from a
		// background thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Collections.sort(villages, villages.nameComparator);
				DistrictSearchActivity.ItemAdapter.replaceItems(activity.villageAdapter, villages);
				// Old checks and selections are cleared because their positions referred to the
				// previous list.
				if (activity.villageList != null)
					activity.villageList.clearChoices();
				if (activity.selectedVillages != null)
					activity.selectedVillages.clear();
				activity.villageAdapter.notifyDataSetChanged();
				activity.dismissProgressDialog(1);
			}
		});
	}
}
