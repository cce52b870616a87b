/*
 * Touch listener that opens a searchable village picker for the host screen. On a press it sorts
 * the host's village choices by name, lists them in a single-choice list, and wires item clicks
 * and search queries to listeners that get the host and the list. Nothing appears until the host
 * has a selected tehsil and a village list.
 */
package app.ui.screens;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import com.torrarex.swal.tm.R;

import java.util.Collections;

public class VillageSearchTouchListener implements View.OnTouchListener {

    public final VillageDialogHost host;

    public VillageSearchTouchListener(final VillageDialogHost host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        VillageListScreen picker = host;
        // A dialog is built on every touch event but shown only for ACTION_DOWN with both host
        // values set; otherwise it is dropped unshown.
        Dialog dialog = new Dialog(picker.context);
        dialog.setContentView(R.layout.dialog_search_villages);
        dialog.setTitle("Select Village:");
        ListView villageList = (ListView) dialog.findViewById(R.id.list_villages);
        SearchView searchView = (SearchView) dialog.findViewById(R.id.inputSearch);
        if (picker.selectedTehsil != null && picker.villageChoices != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            // Sorting is in place, so the host's own list keeps the sorted order.
            Collections.sort(picker.villageChoices, picker.new VillageNameComparator());
            villageList.setAdapter(new ArrayAdapter(picker.context, android.R.layout.simple_list_item_1, picker.villageChoices));
            villageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            villageList.setOnItemClickListener(new VillageItemClickListener(picker, villageList, dialog));
            searchView.setOnQueryTextListener(new ListSearchListener(picker, villageList));
            dialog.setCancelable(true);
            dialog.show();
        }
        // Returning true consumes every touch, including those that open nothing.
        return true;
    }

}
