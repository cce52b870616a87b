/*
 * ResultHandler that reacts only to error replies. onResponseReceived parses the body as a
 * WeError, toasts its humanized message and exits the app on code 401. Success parsing yields an
 * empty map, and the completion and resource notifications do nothing.
 */
package app.sync.callbacks;

import app.crash.Logger2;
import app.common.ToastHelper;
import app.message.model.OutMessage;
import app.message.model.ResultHandler;
import com.google.gson.JsonSyntaxException;
import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.app.UpCoreSystem;

import java.util.HashMap;
import com.google.gson.Gson;

public class ErrorOnlyCallback implements ResultHandler {

    public static final String LOG_TAG = ErrorOnlyCallback.class.getSimpleName();

    @Override
    public HashMap<String, Object> parseResult(OutMessage request, Object result) {
        // A new empty map is returned on each call. No sync time is recorded and no toast is
        // shown.
        return new HashMap<String,Object>();
    }

    @Override
    public void onResponseReceived(OutMessage request, String reqUrl, String result, int statusCode) {
        Gson mapper = new Gson();
        WeError errorData = null;
        try {
            errorData = mapper.fromJson(result, WeError.class);
            // An empty body parses to null and ends here silently.
            if (errorData == null) {
                return;
            }
            String message = errorData.getHumanizedMessage();
            ToastHelper.getInstance().show("Error : " + message);
            if (errorData.getErrorCode() == 401) {
                UpCoreSystem.exitApp(UpCoreSystem.appContext);
            }
        } catch (JsonSyntaxException e) {
            Logger2.error(LOG_TAG, e);
        }
    }

    @Override
    public void onMessageCompleted(OutMessage request) {

    }

    @Override
    public void onResourcesUpdated(HashMap<String, Object> results) {

    }

}
