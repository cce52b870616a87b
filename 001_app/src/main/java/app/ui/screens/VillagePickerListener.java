/*
 * Handles a tap in the village list dialog: it stores the tapped adapter item as the owner's
 * selected village, copies its name into the landmark field and closes the dialog.
 */
package app.ui.screens;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torrarex.swal.tm.core.UpVillage;

public class VillagePickerListener implements AdapterView.OnItemClickListener
{

    public final AddRetailerActivity owner;
    public final ListView villageListView;
    public final Dialog dialog;

    public VillagePickerListener(
        AddRetailerActivity owner, ListView villageListView,
        Dialog dialog)
    {
        this.owner = owner;
        this.villageListView = villageListView;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        owner.selectedVillage = (UpVillage)this.villageListView.getAdapter().getItem(position);

        // A null item still replaces selectedVillage, but the landmark text keeps its old value;
        // the dialog closes in both cases.
        if(owner.selectedVillage != null)
        {
            owner.landmarkEdit.setText(owner.selectedVillage.getName());
        }

        this.dialog.dismiss();
    }

}
