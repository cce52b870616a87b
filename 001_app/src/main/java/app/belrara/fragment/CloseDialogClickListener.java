/*
 * Cancel handler for the edit-mode exit confirmation: it dismisses the dialog with id 3 and leaves
 * editMode and the plans as they are.
 */
package app.belrara.fragment;

import android.view.View;

public class CloseDialogClickListener implements View.OnClickListener {
    public final BelraRaTabActivity activity;

    public CloseDialogClickListener(final BelraRaTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.dismissDialogFragment(3);
    }
}
