/*
 * Builds the tehsil rows for the village mapping screen. With a district item given, only that
 * district's tehsils are read; with null, the tehsils of every entry in the fragment's
 * districtItems are read. Rows are appended to targetList on whatever thread runs the task, so
 * rows already there stay. On the UI thread the rows are then sorted by name and installed in the
 * tehsil adapter, and the tehsil and village selections are reset.
 */
package app.ui.screens;

import app.ui.screens.VillageMappingFragment.Item;
import app.ui.screens.VillageMappingFragment.ItemList;
import app.ui.screens.VillageMappingFragment.MappingListAdapter;

import com.torrarex.swal.tm.core.UpDistrict;
import com.torrarex.swal.tm.core.UpTehsil;

import android.app.Activity;

import java.util.Collections;
import java.util.List;

public class TehsilLoadTask implements Runnable {

    public final VillageMappingFragment owner;

    /**
     * The district row to expand, or null to load the tehsils of all districts.
     */
    public final Item sourceItem;

    public final ItemList targetList;

    public TehsilLoadTask(VillageMappingFragment owner, Item sourceItem,
            ItemList targetList) {
        this.owner = owner;
        this.sourceItem = sourceItem;
        this.targetList = targetList;
    }

    @Override
    public void run() {
        if (sourceItem != null) {
            List<UpTehsil> tehsilList = ((UpDistrict) sourceItem.model).getTehsilList();
            if (tehsilList != null) {
                for (int i = 0; i < tehsilList.size(); i++) {
                    UpTehsil tehsil = tehsilList.get(i);
                    // Item is an inner class of the fragment, so each row is created through the
                    // owner instance; the label is the tehsil name and the model is the tehsil
                    // itself.
                    Item item = owner.new Item<UpTehsil>(tehsil.getName(),
                            tehsil);
                    targetList.add(item);
                }
            }
        } else {
            for (Object distItem : owner.districtItems) {
                List<UpTehsil> tehsilList = ((UpDistrict) ((Item) distItem).model).getTehsilList();
                if (tehsilList != null) {
                    for (int i = 0; i < tehsilList.size(); i++) {
                        UpTehsil tehsil = tehsilList.get(i);
                        Item item = owner.new Item<UpTehsil>(tehsil.getName(),
                                tehsil);
                        targetList.add(item);
                    }
                }
            }
        }

        Activity activity = owner.getActivity();
        // A detached fragment has no activity: the rows stay in targetList but the screen is not
        // updated.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rows are appended unsorted, so they are ordered by name here, just before the
                // adapter receives them.
                Collections.sort(targetList, targetList.nameComparator);
                owner.tehsilAdapter.setItems(targetList);
                if (owner.tehsilList != null) {
                    owner.tehsilList.clearChoices();

                }
                if (owner.tehsilAdapter != null) {
                    owner.tehsilAdapter.notifyDataSetChanged();
                }
                // A new tehsil set leaves earlier village picks meaningless, so village choices
                // and the selected villages are cleared as well.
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
