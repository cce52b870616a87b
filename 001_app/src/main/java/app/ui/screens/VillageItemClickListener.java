/*
 * Applies a village picked from a dialog list to the village list screen. The item at the clicked
 * position becomes selectedVillage, its name fills villageInput, and the dialog is closed.
 */
package app.ui.screens;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torrarex.swal.tm.core.UpVillage;

public class VillageItemClickListener
        implements AdapterView.OnItemClickListener {
    public final Dialog dialog;
    public final ListView listView;
    public final VillageListScreen owner;

    /**
     * listView must be the list shown in this dialog, because its adapter supplies the clicked
     * item.
     */
    public VillageItemClickListener(VillageListScreen owner, ListView listView, Dialog dialog) {
        this.owner = owner;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Reads from listView's adapter, not parent. A null item still clears
        // selectedVillage but leaves the text unchanged.
        this.owner.selectedVillage = (UpVillage) this.listView.getAdapter().getItem(position);
        if (this.owner.selectedVillage != null)
            this.owner.villageInput.setText(this.owner.selectedVillage.getName());
        // Closes the dialog after every click, so a single tap completes the choice.
        this.dialog.dismiss();
    }
}
