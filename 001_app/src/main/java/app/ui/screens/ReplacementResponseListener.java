package app.ui.screens;

import android.content.DialogInterface;

import com.android.volley.Response;
import com.torrarex.swal.tm.ui.FoReplacementActivity;

import app.crash.Logger2;
import app.report2.DialogUtils;

import java.sql.SQLException;

import org.json.JSONObject;

/**
 * The server's answer to a replace-fo request: the FO operation it returns is stored, and OK on
 * the confirmation closes the replacement screen.
 */
public class ReplacementResponseListener implements Response.Listener<JSONObject> {

    public final FoReplacementActivity activity;

    public ReplacementResponseListener(FoReplacementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        String message = "Replacement request sent successfully";
        try {
            FoReplacementActivity.saveFoOperation(activity, response);
        } catch (SQLException e) {
            Logger2.error(FoReplacementActivity.TAG, e);
            // The server already has the request, so the screen closes as after a save and it is
            // not sent twice.
            message = "Replacement request was sent, but saving the FO operation failed";
        }
        FoReplacementActivity.hideProgressOnUi(activity);
        DialogUtils.showOkDialog(activity, "FO Replacement Request", message, Boolean.FALSE,
                new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        dialog.dismiss();
                        activity.finish();
                    }
                });
    }
}
