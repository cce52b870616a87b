package app.core.feature.main.screens;

import com.torrarex.swal.tm.ui.BaseHomeActivity;

/**
 * Shows the home screen's force-update dialog; posted to the UI thread.
 */
public class ShowUpdateDialogRunnable implements Runnable {

    public final BaseHomeActivity activity;

    public ShowUpdateDialogRunnable(BaseHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateDialog.show();
    }
}
