/*
 * Handles the OK button of a delete confirmation dialog: it dismisses the dialog, removes the
 * product row at the stored position from the fragment's list and makes the adapter redraw.
 */
package app.ui.screens;

import android.view.View;

import app.dialog.ConfirmDialogFragment;

public class ConfirmDeleteListener
implements View.OnClickListener {

public final ConfirmDialogFragment dialog;

public final RemoveProductClickListener listener;

ConfirmDeleteListener(RemoveProductClickListener listener, ConfirmDialogFragment dialog) {
    this.listener = listener;
    this.dialog = dialog;
}

@Override
public void onClick(View view) {	
    dialog.dismiss();
    listener.adapter.fragment.productItems.remove(listener.position);
    listener.adapter.notifyDataSetChanged();
}
}
