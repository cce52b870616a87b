/*
 * Builds village rows for the village mapping screen. With a tehsil item given, only that tehsil's
 * villages are read; with null, the villages of every entry in the fragment's tehsilItems are
 * read. Rows are appended to targetList on the thread that runs the task. On the UI thread they
 * are then sorted by name and given to the village adapter, and the village choices and selected
 * villages are cleared, while the tehsil list is left unchanged.
 */
package app.ui.screens;

import app.ui.screens.VillageMappingFragment.Item;
import app.ui.screens.VillageMappingFragment.ItemList;
import app.ui.screens.VillageMappingFragment.MappingListAdapter;

import com.torrarex.swal.tm.core.UpTehsil;
import com.torrarex.swal.tm.core.UpVillage;

import android.app.Activity;

import java.util.Collections;
import java.util.List;

public class VillageLoadTask implements Runnable {

    public final VillageMappingFragment owner;

    /**
     * The tehsil row to expand, or null to load the villages of all tehsils.
     */
    public final Item sourceItem;

    public final ItemList targetList;

    public VillageLoadTask(VillageMappingFragment parent, Item item, ItemList villages) {
        owner = parent;
        sourceItem = item;
        this.targetList = villages;
    }

    @Override
    public void run() {
        if (sourceItem != null) {
            List<UpVillage> villageList = ((UpTehsil) sourceItem.model).getAllVillages();
            if (villageList != null) {
                for (int i = 0; i < villageList.size(); i++) {
                    UpVillage village = villageList.get(i);
                    // Each row is created through the owner instance, labelled with the village
                    // name and holding the village as its model.
                    Item item = owner.new Item<UpVillage>(village.getName(),
                            village);
                    targetList.add(item);
                }
            }
        } else {
            for (Object tehsilItem : owner.tehsilItems) {
                List<UpVillage> villageList = ((UpTehsil) ((Item) tehsilItem).model).getAllVillages();
                if (villageList != null) {
                    for (int i = 0; i < villageList.size(); i++) {
                        UpVillage village = villageList.get(i);
                        Item item = owner.new Item<UpVillage>(village.getName(),
                                village);
                        targetList.add(item);
                    }
                }
            }
        }
        Activity activity = owner.getActivity();
        // With the fragment detached there is no activity, so the rows are built but never shown.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Collections.sort(targetList, targetList.nameComparator);
                // Each fragment member is null-checked, so a missing adapter, list or selection
                // set is skipped rather than touched.
                if (owner.villageAdapter != null) {
                    owner.villageAdapter.setItems(targetList);
                }
                if (owner.villageList != null) {
                    owner.villageList.clearChoices();
                }
                if (owner.selectedVillages != null) {
                    owner.selectedVillages.clear();
                }
                if (owner.villageAdapter != null) {
                    owner.villageAdapter.notifyDataSetChanged();
                }
            }
        });
    }

}
