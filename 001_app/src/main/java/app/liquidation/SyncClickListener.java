/*
 * Click handler for a sync confirmation. It dismisses the dialog, and if RequestManager reports no
 * network it shows a toast and stops. Otherwise it calls UpCoreSystem.resetAndSync with the home
 * screen activity's foreground flag and the activity itself.
 */
package app.liquidation;

import android.view.View;

import app.common.ToastHelper;
import app.dialog.ConfirmDialogFragment;
import app.network.RequestManager;

import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.rm.ui.HomeScreenTabActivity;

public class SyncClickListener implements View.OnClickListener {

    public final HomeScreenTabActivity activity;
    public final ConfirmDialogFragment dialog;

    public SyncClickListener(HomeScreenTabActivity activity, ConfirmDialogFragment dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismissing before the network check closes the dialog in both outcomes.
        dialog.dismiss();
        if(!RequestManager.getInstance().isNetworkAvailable())
        {
            ToastHelper.getInstance().show("Check your internet connection");
            return ;
        }
        UpCoreSystem.resetAndSync(activity.isForeground, activity);
    }
}
