/*
 * Click listener that dismisses the confirmation dialog it was constructed with whenever the view
 * it is attached to is clicked.
 */
package app.ui.screens;

import android.view.View;

import app.dialog.ConfirmDialogFragment;

public class DismissClickListener implements View.OnClickListener {

    public final ConfirmDialogFragment dialog;

    public DismissClickListener (VillageMappingFragment unMap, ConfirmDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick (View v) {
        dialog.dismiss();
    }
}
