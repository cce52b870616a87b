package app.ui.screens;

import android.view.View;

import app.dialog.ConfirmDialogFragment;
import app.common.ToastHelper;

import com.torrarex.swal.tm.R;

public class AddVillageClickListener
        implements View.OnClickListener {
    public final AddVillageFragment owner;

    public AddVillageClickListener(AddVillageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Both district and tehsil must be chosen before a village can be added.
        if ((this.owner.selectedDistrict != null) && (this.owner.selectedTehsil != null)) {
            // Holds the trimmed village name typed into villageSearch.
            String processedTehsilName = this.owner.villageSearch.getQuery().toString().trim();
            if (processedTehsilName.equals("")) {
                ToastHelper.getInstance().show("Please enter new village name.");
            } else if (processedTehsilName.matches(".*[A-Z].*") || processedTehsilName.matches(".*[a-z].*")) {
                ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance("Are you sure?",
                        "Are you sure you want to add " + processedTehsilName + " Village of District " + this.owner.selectedDistrict.model.getName() + " and Tehsil " + this.owner.selectedTehsil.model.getName() + " ?",
                        this.owner.getActivity().getLayoutInflater().inflate(R.layout.dialog_confirmation, null));
                // Not cancelable, so the dialog closes only through its cancel or ok listeners.
                dialog.setCancelable(false);
                dialog.cancelClickListener = new DismissClickListener(this.owner, dialog);
                // The submit listener gets the same trimmed name the confirmation message showed.
                dialog.okClickListener = new VillageSubmitListener(this.owner, dialog, processedTehsilName);

                dialog.show(this.owner.getFragmentManager(), "");
            } else {
                ToastHelper.getInstance().show("Please enter vaild village name.");
            }
        } else {
            ToastHelper.getInstance().show("Please select district and tehsil to add new Village.");
        }
    }
}
