/*
 * Touch listener that, on finger down, opens a dialog listing every village of the retailer's
 * tehsil, sorted by name. The search box filters the list through ListViewSearchListener, and row
 * clicks go to VillageFilterClickListener with the list and dialog. The host's current village is
 * pre-checked. It returns true for every event, consuming it so the view's own touch handling does
 * not run.
 */
package app.ui.screens;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.core.UpTehsil;
import com.torrarex.swal.tm.core.UpVillage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * opens the village picker dialog when the village field is touched
 */
public class VillagePickerTouchListener implements View.OnTouchListener {

    /**
     * visit retailer ref class
     */
    public final VisitRetailerFragment host;

    /**
     * Custom village picker dialog touch binder
     * @param host visit retailer ref
     */
    public VillagePickerTouchListener(VisitRetailerFragment host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN opens the dialog, so one gesture opens it once rather than again on
        // move or up events.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            host.villageEdit.setError(null);
            // Villages are copied into a new list so that sorting never reorders the list returned
            // by the tehsil.
            ArrayList<UpVillage> allVillages = new ArrayList<UpVillage>();

            UpTehsil tehsil = host.retailer.getTehsil();
            List<UpVillage> villagesList = tehsil.getAllVillages();
            for (UpVillage uvillage : villagesList)  {
                allVillages.add(uvillage);
            }


            Collections.sort(allVillages, host.new VillageNameComparator());

            final Dialog dialog = new Dialog(host.hostActivity);
            dialog.setContentView(R.layout.dialog_search_villages);
            dialog.setTitle("Select Village:");

            final ListView lv = (ListView) dialog.findViewById(R.id.list_villages);
            final SearchView searchView = (SearchView) dialog.findViewById(R.id.inputSearch);

            // ArrayAdapter shows each village through its toString in a single-choice row.
            lv.setAdapter(new ArrayAdapter<UpVillage>(host.hostActivity, android.R.layout.simple_list_item_single_choice, allVillages));
            lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lv.setOnItemClickListener(new VillageFilterClickListener(host, lv, dialog));
            searchView.setOnQueryTextListener(new ListViewSearchListener(host, lv));

            // Looks up the current village in the sorted list so that its row is checked when the
            // dialog opens.
            lv.setItemChecked(allVillages.indexOf(host.village), true);

            dialog.setCancelable(true);
            dialog.show();
        }
        return true;
    }
}
