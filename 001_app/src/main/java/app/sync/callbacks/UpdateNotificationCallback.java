/*
 * Reacts only to error replies: it parses the body as a WeError, toasts the humanized message and
 * exits the app on code 401. parseResult returns null without recording the sync time or showing a
 * toast. The other notifications do nothing.
 */
package app.sync.callbacks;

import app.crash.Logger2;
import app.common.ToastHelper;
import app.message.model.MessageCallback2;
import app.message.model.OutMessage;
import com.google.gson.JsonSyntaxException;
import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.app.UpCoreSystem;

import java.util.HashMap;
import com.google.gson.Gson;

public class UpdateNotificationCallback implements MessageCallback2  {

	@Override
	public void notifyResponse(OutMessage request, String reqUrl, String result, int statuscode) {

		Gson mapper = new Gson();
		WeError errorData = null;
		try {
			errorData = mapper.fromJson(result, WeError.class);
			// An empty body parses to null and ends here with no toast.
			if (errorData == null) {
				return;
			}
			String message = errorData.getHumanizedMessage();
			ToastHelper.getInstance().show("Error : " + message);
			if (errorData.getErrorCode() == 401) {
				UpCoreSystem.exitApp(UpCoreSystem.appContext);
			}
		} catch (JsonSyntaxException e) {
			Logger2.error("UpdateNotificationCallback",e);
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

	@Override
	public HashMap<String, Object> parseResult(OutMessage request,
			Object result) {
		// Unlike BaseSyncCallback subclasses, nothing is recorded or shown on success.
		return null;
	}

}
