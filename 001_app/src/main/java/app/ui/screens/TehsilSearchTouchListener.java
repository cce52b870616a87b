/*
 * Reads a VillageDialogHost's chosen district, tehsil choices and current tehsil, and shows the
 * choices in a single-choice AlertDialog.
 */
package app.ui.screens;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Collections;

/**
 * Opens the tehsil picker of the retailer form when the tehsil field is touched, once a district
 * is chosen; the choice goes to TehsilSelectListener. Every touch is consumed.
 */
public class TehsilSearchTouchListener implements View.OnTouchListener {

    public final VillageDialogHost host;

    public TehsilSearchTouchListener(VillageDialogHost host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a district or choices the touch is still consumed, so nothing opens.
        if (host.selectedDistrict == null || host.tehsilChoices == null) {
            return true;
        }
        // Only ACTION_DOWN opens the dialog, so later events of the same touch do not open a
        // second one.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Sorting in place reorders the host's own list, which the adapter then shows.
            Collections.sort(host.tehsilChoices, host.new TehsilNameComparator());
            ArrayAdapter adapter = new ArrayAdapter(host.context, android.R.layout.simple_list_item_1, host.tehsilChoices);
            AlertDialog.Builder builder = new AlertDialog.Builder(host.context);
            builder.setTitle("Select Tehsil:");
            builder.setAdapter(adapter, new TehsilSelectListener(host));
            AlertDialog dialog = builder.create();
            ListView listView = dialog.getListView();
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            dialog.show();
            // Marks the current tehsil's row, at its position in the sorted order, once the dialog
            // is shown.
            listView.setItemChecked(host.tehsilChoices.indexOf(host.selectedTehsil), true);
        }
        return true;
    }
}
