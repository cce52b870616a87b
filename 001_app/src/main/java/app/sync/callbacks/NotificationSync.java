/*
 * Stores the server id from a notification reply on the local notification with id 0, once the
 * notification list has loaded its last batch. If the list is ready, parseResult saves at once and
 * returns null. Otherwise it returns a one-entry map; handleResult attaches this object to the
 * list, and initFromAttach or updateBatchLoaded calls markLoaded. Once every expected entry is
 * received, markLoaded saves and tells ReliableMessenger the session was processed. notifyResponse
 * turns error bodies into a toast and exits the app on error code 401.
 */
package app.sync.callbacks;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpNotification;
import com.torrarex.swal.tm.core.UpNotificationList;
import com.torrarex.swal.tm.model.ErrorResponseData;
import com.torrarex.swal.tm.webentitites.WeNotification;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import app.crash.Logger2;
import app.message.model.OutMessage;
import app.messaging.ReliableMessenger;
import app.model.BaseModel;
import app.model.ModelList;
import app.common.ToastHelper;
import observer.ModelObserver;
import app.util.AppUtils;

public class NotificationSync extends BaseSyncCallback implements ModelObserver {

    public static final long serialVersionUID = 1L;

    public static final String TAG = NotificationSync.class.getSimpleName();

    /**
     * Transient, so serialization leaves them out. expectedData is set only in handleResult, and
     * markLoaded relies on it being set.
     */
    public transient HashMap<String, Object> expectedData;
    public transient HashMap<String, Object> receivedData;

    /**
     * Reply kept from parseResult; saveNotification reads its id.
     */
    public WeNotification notificationData;
    public OutMessage session;

    @Override
    public HashMap<String, Object> parseResult(OutMessage session, Object result) {

        super.parseResult(session, result);

        this.session = session;

        this.notificationData = (WeNotification) result;

        // This is a local map; the expectedData field is set only in handleResult.
        HashMap<String, Object> expectedData = new HashMap<String, Object>();

        this.receivedData = new HashMap<String, Object>();

        ModelList notifications = UpCoreSystem.getNotificationList();
        expectedData.put("notification_list", notifications);

        if (notifications.isLastBatch()) {
            receivedData.put("notification_list", notifications);
        }

        // With one expected entry, the sizes match exactly when the list is on its last batch.
        if (expectedData.size() == receivedData.size()) {
            saveNotification();
            return null;
        }

        return expectedData;

    }

    @Override
    public void notifyResponse(final OutMessage message, String url, String method,
            final int errorCode) {

        // A response string from buildErrorResponse replaces method and becomes the body parsed
        // below.
        ErrorResponseData data = AppUtils.buildErrorResponse(errorCode);

        if (data != null) {
            data.getContentType();
            method = data.getResponseString();
        }

        Logger2.debug(TAG, "Handling Error Response, status code = " + errorCode);

        Gson mapper = new Gson();
        try {
            WeError error = mapper.fromJson(method, WeError.class);
            if (error == null) {
                return;
            }
            String humanizedMessage = error.getHumanizedMessage();
            ToastHelper.getInstance().show("Error : " + humanizedMessage);

            // The toast is shown first; then a 401 code in the parsed body closes the app.
            if (error.getErrorCode() == 401) {
                UpCoreSystem.exitApp(UpCoreSystem.appContext);
            }

        } catch (JsonSyntaxException e) {
            Logger2.error(TAG, e);
        }

    }

    @Override
    public void handleResult(HashMap<String, Object> result) {
        this.expectedData = result;

        // Unlike the other callbacks here, receivedData is not checked before attaching.
        // parseResult returns this map only when the list was not ready, so nothing is skipped.
        for (String modelName : expectedData.keySet()) {
            if (modelName.equals("notification_list")) {
                UpNotificationList notificationList = (UpNotificationList) expectedData.get(modelName);
                notificationList.attach(this);
            }
        }

    }

    public final void saveNotification() {
        // Always edits the model with id 0 in the shared notification list. A failed update is
        // logged.
        UpNotification notification = UpCoreSystem.getNotificationList().getModelById(0L);
        notification.setResourceId(notificationData.getId());
        try {
            notification.update();
        } catch (SQLException e) {
            Logger2.error(TAG, e);
        }

    }

    /**
     * Stores the list in received data, so we can check when all the expected
     * data has been received
     * 
     * @param modelName
     *            - name of the model, used to save in hash map
     */
    public final synchronized void markLoaded(String modelName) {
        // Returns early once complete, so a later initFromAttach or updateBatchLoaded call cannot
        // save or notify twice.
        if (expectedData.size() == receivedData.size()) {
            return;
        }
        receivedData.put(modelName, expectedData.get(modelName));

        if (expectedData.size() == receivedData.size()) {
            saveNotification();
            ReliableMessenger.getInstance().notifyProcessed(session);
        }
    }

    @Override
    public void initFromAttach(Class clazz, Object... args) {
        if (clazz == UpNotificationList.class) {
            UpNotificationList list = (UpNotificationList) args[0];
            if (list.isLastBatch()) {
                markLoaded("notification_list");
                list.detach(this);
            }
        }

    }

    @Override
    public void updateModelAdded(Class forClass, Class type, BaseModel model) {
        UpNotification result = (UpNotification) model;
    }

    @Override
    public void updateModelRemoved(Class forClass, Class type, BaseModel model) {
        UpNotification result = (UpNotification) model;
    }

    @Override
    public void onSent(OutMessage message) {

    }

    @Override
    public void onError(OutMessage message, String error) {

    }

    @Override
    public void updateBatchLoaded(Class forClass, Class type,
            List models, boolean isFetchMore) {
        // Any fetch-more batch counts here, whatever forClass is. Detaching happens on a new
        // thread via NotificationDetachTask.
        if (isFetchMore) {
            markLoaded("notification_list");
            UpNotificationList list = UpCoreSystem.getNotificationList();
            Thread thread = new Thread(new NotificationDetachTask(this, list));
            thread.start();
        }

    }

}
