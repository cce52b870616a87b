/*
 * Handles a dialog's confirm button: it dismisses the dialog and opens the system location source
 * settings screen with request code 1, so the activity's onActivityResult can tell this return
 * apart.
 */
package app.ui.screens;

import android.content.Intent;
import android.view.View;

import app.dialog.ConfirmDialogFragment;

import com.torrarex.swal.tm.ui.HomeScreenTabActivity;

public class LocationSettingsClickListener implements View.OnClickListener {
    public final ConfirmDialogFragment dialog;
    public final HomeScreenTabActivity activity;

    public LocationSettingsClickListener(HomeScreenTabActivity activity, ConfirmDialogFragment dialogFragment) {
        this.activity = activity;
        this.dialog = dialogFragment;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 1);
    }
}
