/*
 * Base class for sync callbacks. On a successful reply, parseResult stores the current time under
 * "last_data_sync_time", shows a success toast and returns null. On a reply routed to
 * notifyResponse, the body is parsed as a WeError and its code decides the next step. Subclasses
 * override one or both of these steps.
 */
package app.sync.callbacks;

import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;
import app.crash.Logger2;
import app.common.Preferences;
import app.common.ToastHelper;
import app.message.model.MessageCallback2;
import app.message.model.OutMessage;
import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.service.LogoutService;

import java.util.HashMap;
import com.google.gson.Gson;

public abstract class BaseSyncCallback implements MessageCallback2 {
	
	public static final String LOG_TAG = BaseSyncCallback.class.getSimpleName();

	@Override
	public HashMap<String, Object> parseResult(OutMessage request, Object result) {
		Preferences.getInstance().put("last_data_sync_time", System.currentTimeMillis());
		ToastHelper.getInstance().show("Data synced with server successfully");
		Logger2.debug(LOG_TAG, "Handle Ok Response");
		return null;
	}

	@Override
	public void notifyResponse(OutMessage request, String reqUrl, String result, int statusCode) {

		// Error code 200 starts LogoutService as a wakeful service, 401 exits the app, and any
		// other code does nothing. Any exception, from Gson or from a body that parses to null, is
		// only logged.
		Gson mapper = new Gson();
        WeError errorData = null;
		try {
            errorData = mapper.fromJson(result, WeError.class);
            if(errorData.getErrorCode() == 200) {
                Intent intent = new Intent(UpCoreSystem.appContext, LogoutService.class);
                WakefulBroadcastReceiver.startWakefulService(UpCoreSystem.appContext, intent);
            }else if(errorData.getErrorCode() == 401){
				UpCoreSystem.exitApp(UpCoreSystem.appContext);
			}
		}catch (Exception e) {
            Logger2.error(LOG_TAG, e);
		}

	}
}
