/*
 * Closes the confirm dialog and opens the system location settings screen. Because the screen is
 * started for a result with request code 1, the splash activity's onActivityResult receives that
 * code when the user returns.
 */
package app.ui.screens;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import app.dialog.ConfirmDialogFragment;

public class LocationSettingsListener implements View.OnClickListener {
    public final SplashActivity activity;
    public final ConfirmDialogFragment dialog;

    public LocationSettingsListener(SplashActivity splashActivity,
                                    ConfirmDialogFragment confirmDialog) {
        activity = splashActivity;
        dialog = confirmDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        Intent intent =
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, 1);
    }
}
