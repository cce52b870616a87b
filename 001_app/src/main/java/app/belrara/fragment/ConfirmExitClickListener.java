/*
 * OK handler for the edit-mode exit confirmation: it closes the dialog with id 3, clears editMode,
 * then reloads the fragment of the current tab.
 */
package app.belrara.fragment;

import android.view.View;

public class ConfirmExitClickListener implements View.OnClickListener {
    public final BelraRaTabActivity activity;

    public ConfirmExitClickListener(final BelraRaTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.dismissDialogFragment(3);
        activity.editMode = false;
        // Tabs other than 0 and 1 reload nothing.
        switch (activity.currentTab) {
            case 0:
                activity.previousFragment.reloadBeatPlans();
                break;
            case 1:
                activity.currentFragment.reloadBeatPlans();
                break;
        }
    }
}
