/*
 * Handles a pick from the tehsil dialog by storing the chosen tehsil in the shared fields of
 * AddRetailerActivity and showing its name in alternateEdit. It then loads that tehsil's villages
 * for the already selected district and preselects the first one into landmarkEdit. The activity's
 * tehsilList and selectedDistrict must be filled before the dialog opens, because which indexes
 * tehsilList directly.
 */
package app.ui.screens;

import android.content.DialogInterface;

import com.torrarex.swal.tm.core.UpTehsil;
import com.torrarex.swal.tm.core.UpVillage;

import java.util.List;

public class TehsilDialogListener implements DialogInterface.OnClickListener {
    public final AddRetailerActivity addRetailerActivity;

    public TehsilDialogListener(AddRetailerActivity addRetailerActivity) {
        this.addRetailerActivity=addRetailerActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        addRetailerActivity.selectedTehsil = addRetailerActivity.tehsilList.get(which);
        UpTehsil selectedTehsil = addRetailerActivity.selectedTehsil;
        if(selectedTehsil != null) {
            addRetailerActivity.alternateEdit.setText(selectedTehsil.getName());
            addRetailerActivity.villageList =
                    addRetailerActivity.selectedTehsil.getVillageList(addRetailerActivity.selectedDistrict);
            List<UpVillage> villageList = addRetailerActivity.villageList;
            if(villageList != null) {
                // Only a null list skips this step; otherwise the first village becomes the
                // default choice until the user changes it.
                addRetailerActivity.selectedVillage = villageList.get(0);
                addRetailerActivity.landmarkEdit.setText(addRetailerActivity.selectedVillage.getName());
            } // End of if statement.
        } // End of if statement.
        dialog.dismiss();
    }
}
