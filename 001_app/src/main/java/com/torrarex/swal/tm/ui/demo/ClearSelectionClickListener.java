/*
 * Click handler that leaves edit mode and reopens the activity's product dialog for adding, with
 * no product or quantity, at the activity's current selected index.
 */
package com.torrarex.swal.tm.ui.demo;

import android.view.View;

import com.torrarex.swal.tm.ui.demometerial.DemoMaterialActivity;

public class ClearSelectionClickListener implements View.OnClickListener {
    public final DemoMaterialActivity activity;

    public ClearSelectionClickListener(DemoMaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.editMode = false;
        DemoMaterialActivity.openProductDialog(activity,false, null,null, activity.selectedIndex);

    }
}
