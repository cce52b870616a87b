/*
 * Writes the version from a retailer reply into the local retailer with retailerId, after the
 * retailer list has its last batch loaded. parseResult keeps the version; when the list is ready
 * it saves at once and returns null. Otherwise it returns a one-entry map, which handleResult uses
 * to attach this object to the list. initFromAttach or a fetch-more updateBatchLoaded then calls
 * markLoaded, which saves the version and reports the session processed to ReliableMessenger.
 * notifyResponse shows a centered long toast for every error outcome and exits the app on error
 * code 401.
 */
package app.sync.callbacks;

import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpRetailer;
import com.torrarex.swal.tm.core.UpRetailerList;
import com.torrarex.swal.tm.model.ErrorResponseData;
import com.torrarex.swal.tm.webentitites.WeRetailerCall;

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

public class RetailerVersionSync extends BaseSyncCallback implements ModelObserver {

    public static final long serialVersionUID = 1L;

    public static final String TAG = RetailerVersionSync.class.getSimpleName();

    /**
     * expectedData is set only by handleResult and receivedData only by parseResult, so markLoaded
     * needs both to have run. Both are transient, so serialization leaves them out.
     */
    public transient HashMap<String, Object> expectedData;
    public transient HashMap<String, Object> receivedData;

    /**
     * Version read from the reply entity; retailerId names the local retailer that receives it.
     */
    public int version;
    public long retailerId;

    public OutMessage session;

    public RetailerVersionSync(long retailerId) {
        this.retailerId = retailerId;
    }

    @Override
    public void onSent(OutMessage message) {

    }

    @Override
    public void onError(OutMessage message, String error) {

    }

    @Override
    public HashMap<String, Object> parseResult(OutMessage session,
            Object result) {

        super.parseResult(session, result);
        // Logs the reply twice: once by toString and once as JSON through Gson.
        Logger2.log(4, TAG, "Handling ok Response " + result.toString());
        Logger2.log(4, TAG, "request " + new Gson().toJson(result));

        this.session = session;

        HashMap<String, Object> expectedData = new HashMap<String, Object>();

        this.receivedData = new HashMap<String, Object>();

        WeRetailerCall retailerCall = (WeRetailerCall) result;
        this.version = retailerCall.getEntity().getVersion();

        ModelList retailers = UpRetailerList.getInstance();
        expectedData.put("retailer_to_meet_list",
                retailers);

        if (retailers.isLastBatch()) {
            receivedData.put("retailer_to_meet_list",
                    retailers);
        }

        // There is one expected entry, so this matches exactly when the list is on its last batch.
        if (receivedData.size() == expectedData.size()) {
            updateRetailerVersion();
            return null;
        }

        return expectedData;
    }

    @Override
    public void notifyResponse(OutMessage message, String url, String method,
            int errorCode) {

        // A response string from buildErrorResponse replaces method and becomes the body parsed
        // below.
        ErrorResponseData data = AppUtils.buildErrorResponse(errorCode);

        if (data != null) {
            data.getContentType();
            method = data.getResponseString();
        }

        Logger2.log(4, TAG, "Handling Error Response, status code = " + errorCode + " " + method);

        Gson mapper = new Gson();
        try {
            WeError error = mapper.fromJson(method, WeError.class);
            // An empty body, which Gson turns into null, and malformed JSON both fall back to a
            // toast with the numeric error code.
            if (error == null) {
                Logger2.log(4, TAG, "Empty error response, status code = " + errorCode);
                ToastHelper.getInstance().showAt("Error : " + errorCode, Gravity.CENTER_HORIZONTAL, 1, 1, Toast.LENGTH_LONG);
                return;
            }
            String humanizedMessage = error.getHumanizedMessage();
            // Codes 353 and 352 each get a fixed text, and any other code shows the humanized
            // message. A 401 then also exits the app after the toast.
            if (error.getErrorCode() == 353) {
                ToastHelper.getInstance().showAt("A village has already been mapped to the Retailer by another Field Officer. Please re-sync", Gravity.CENTER_HORIZONTAL, 1, 1, Toast.LENGTH_LONG);
            } else if (error.getErrorCode() == 352) {
                ToastHelper.getInstance().showAt("A village has already been mapped to the Retailer by TM. Please re-sync", Gravity.CENTER_HORIZONTAL, 1, 1, Toast.LENGTH_LONG);
            } else {
                ToastHelper.getInstance().showAt("Error : " + humanizedMessage, Gravity.CENTER_HORIZONTAL, 1, 1, Toast.LENGTH_LONG);
            }

            if (error.getErrorCode() == 401) {
                UpCoreSystem.exitApp(UpCoreSystem.appContext);
            }

        } catch (JsonSyntaxException e) {
            Logger2.log(4, TAG, "Could not parse error response: " + e.getMessage());
            ToastHelper.getInstance().showAt("Error : " + errorCode, Gravity.CENTER_HORIZONTAL, 1, 1, Toast.LENGTH_LONG);
        }

    }

    @Override
    public void updateBatchLoaded(Class forClass, Class type,
            List models, boolean isFetchMore) {

        // Only a fetch-more batch for UpRetailerList counts. It is marked, then detached on a new
        // thread through RetailerDetachTask.
        if (isFetchMore) {
            if (forClass == UpRetailerList.class) {
                markLoaded("retailer_to_meet_list");
                UpRetailerList retailerList = UpRetailerList.getInstance();
                Thread thread = new Thread(new RetailerDetachTask(this, retailerList));
                thread.start();
            }

        }

    }

    @Override
    public void handleResult(HashMap<String, Object> result) {
        this.expectedData = result;

        for (String modelName : expectedData.keySet()) {
            // Skips a list already received in parseResult, so only a missing list is observed.
            if (receivedData.containsKey(modelName)) {
                continue;
            }

            if (modelName.equals("retailer_to_meet_list")) {
                UpRetailerList retailerList = (UpRetailerList) expectedData.get(modelName);
                retailerList.attach(this);
            }
        }
    }

    /**
     * Stores the list in received data, so we can check when all the expected
     * data has been received
     *
     * @param modelName - name of the model, used to save in hash map
     */
    public final synchronized void markLoaded(String modelName) {
        if (receivedData.size() == expectedData.size()) {
            return;
        }
        receivedData.put(modelName, expectedData.get(modelName));

        // Once the count matches, the version is saved and the session is reported as processed.
        // Calls after that return above.
        if (receivedData.size() == expectedData.size()) {
            updateRetailerVersion();
            ReliableMessenger.getInstance().notifyProcessed(session);
        }
    }

    public final void updateRetailerVersion() {
        // Looks up the retailer by retailerId at save time. A failed update is logged and not
        // retried.
        UpRetailer retailer = UpRetailerList.getInstance().getModelById(retailerId);
        retailer.setVersion(version);

        try {
            retailer.update();
        } catch (SQLException e) {
            Logger2.log(4, TAG, "Could not save retailer version: " + e.getMessage());
        }
    }

    @Override
    public void initFromAttach(Class clazz, Object... args) {

        if (clazz == UpRetailerList.class) {
            UpRetailerList retailerList = ((UpRetailerList) args[0]);
            // If the list is not yet on its last batch, this object stays attached and waits for
            // updateBatchLoaded.
            if (retailerList.isLastBatch()) {
                markLoaded("retailer_to_meet_list");

                retailerList.detach(this);
            }
        }
    }

    @Override
    public void updateModelAdded(Class forClass, Class type, BaseModel model) {
        UpRetailer retailer = (UpRetailer) model;

    }

    @Override
    public void updateModelRemoved(Class forClass, Class type, BaseModel model) {
        UpRetailer retailer = (UpRetailer) model;

    }

}
