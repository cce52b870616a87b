/*
 * Shows the server's humanized error message as a toast and exits the app when the error code is
 * 401. Successful replies use the unchanged BaseSyncCallback behaviour, which records the sync
 * time and shows the success toast. The other notifications do nothing.
 */
package app.sync.callbacks;

import app.crash.Logger2;
import app.common.ToastHelper;
import app.message.model.OutMessage;
import com.google.gson.JsonSyntaxException;
import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.app.UpCoreSystem;

import java.util.HashMap;
import com.google.gson.Gson;

public class CreateFaCallback extends BaseSyncCallback {

    @Override
    public void notifyResponse(OutMessage request, String reqUrl, String result, int statusCode) {
        Gson mapper = new Gson();
        WeError errorData = null;
        try {
            errorData = mapper.fromJson(result, WeError.class);
            // Gson returns null for an empty body. In that case the method returns with no toast
            // and no exit.
            if (errorData == null) {
                return;
            }
            String message = errorData.getHumanizedMessage();
            ToastHelper.getInstance().show("Error : " + message);
            if (errorData.getErrorCode() == 401) {
                UpCoreSystem.exitApp(UpCoreSystem.appContext);
            }
        } catch (JsonSyntaxException e) {
            Logger2.error("CreateFaCallback", e);
        }
    }

    @Override
    public void onSent(OutMessage request) {

    }

    @Override
    public void onError(OutMessage request, String retVal) {

    }

    @Override
    public void handleResult(HashMap<String, Object> results) {

    }
}
