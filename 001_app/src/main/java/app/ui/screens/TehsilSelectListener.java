/*
 * Applies a tehsil chosen in a dialog to the village list screen. It stores the tehsil, shows its
 * name, loads its villages for the selected district and preselects the first one, then closes the
 * dialog.
 */
package app.ui.screens;

import android.content.DialogInterface;

public class TehsilSelectListener
        implements DialogInterface.OnClickListener {
    public final VillageListScreen owner;

    public TehsilSelectListener(VillageListScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.selectedTehsil = this.owner.tehsilChoices.get(which);
        if (this.owner.selectedTehsil != null) {
            this.owner.tehsilInput.setText(this.owner.selectedTehsil.getName());
            // The village list depends on both the tehsil and the currently selected district.
            this.owner.villageChoices = this.owner.selectedTehsil.getVillageList(this.owner.selectedDistrict);
            if (this.owner.villageChoices != null) {
                // Expects a non-empty list; its first village becomes the default choice.
                this.owner.selectedVillage = this.owner.villageChoices.get(0);
                this.owner.villageInput.setText(this.owner.selectedVillage.getName());
            }
        }
        // The dialog is dismissed in every case, including when the chosen entry is null.
        dialog.dismiss();
    }
}
