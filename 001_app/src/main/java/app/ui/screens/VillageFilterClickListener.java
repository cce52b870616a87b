/*
 * Applies a village picked from a dialog list to the retailer visit fragment. The item at the
 * clicked position becomes the fragment's village, its name fills villageEdit, and the dialog is
 * closed.
 */
package app.ui.screens;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torrarex.swal.tm.core.UpVillage;

public class VillageFilterClickListener
        implements AdapterView.OnItemClickListener {
    public final Dialog dialog;
    public final ListView listView;
    public final RetailerVisitFragment owner;

    /**
     * listView must be the list shown in this dialog, because its adapter supplies the clicked
     * item.
     */
    public VillageFilterClickListener(RetailerVisitFragment owner, ListView listView, Dialog dialog) {
        this.owner = owner;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Reads from listView's adapter, not parent. A null item still clears village
        // but leaves villageEdit unchanged.
        this.owner.village = (UpVillage) this.listView.getAdapter().getItem(position);
        if (this.owner.village != null)
            this.owner.villageEdit.setText(this.owner.village.getName());
        // Dismissal happens on every click, whether or not an item was found at that position.
        this.dialog.dismiss();
    }
}
