/*
 * Follows the same wait-for-the-list scheme as RetailerSyncCallback for a WeRetailer or
 * WeRetailerCall reply. The database write, however, changes only the version column. parseResult
 * takes the entity id and version from either reply type and then either updates at once or
 * returns the pending map. handleResult attaches to UpRetailerList, and initFromAttach or
 * updateBatchLoaded call markLoaded, which runs updateRetailerVersion and notifies
 * ReliableMessenger. Error replies show a toast and exit on code 401.
 */
package app.sync.callbacks;

import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import app.crash.Logger2;
import inheritance.InheritableModel;
import app.message.model.OutMessage;
import app.model.BaseModel;
import observer.ModelObserver;
import app.util.AppUtils;
import app.common.Preferences;
import app.common.ToastHelper;
import app.messaging.ReliableMessenger;
import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.stmt.Where;
import com.torrarex.android.core.ormlite.extensions.exceptions.BadSubTypeValueException;
import com.torrarex.android.core.ormlite.extensions.exceptions.SubTypeValueMissingException;
import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpRetailer;
import com.torrarex.swal.tm.core.UpRetailerList;
import com.torrarex.swal.tm.model.ErrorResponseData;
import com.torrarex.swal.tm.webentitites.WeRetailer;
import com.torrarex.swal.tm.webentitites.WeRetailerCall;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import com.google.gson.Gson;

public class RetailerToMeetSyncCallback extends BaseSyncCallback implements ModelObserver {
	
        public static final String LOG_TAG4 = RetailerToMeetSyncCallback.class.getSimpleName();

	public static final long serialVersionUID = 1L;
	
	/**
	 * Local id of the UpRetailer to update.
	 */
	public long retailerId;
	
	/**
	 * entityId and version are set in parseResult and read later by updateRetailerVersion,
	 * possibly after the list has finished loading.
	 */
	public long entityId;
		
	public int version;
	
    public transient HashMap<String, Object> loadedResults;
	public transient HashMap<String, Object> pendingResults;
		
	public OutMessage request;

    /**
     * When true, the base success toast is shown. When false, only the sync time is recorded.
     */
    public boolean fullSync;

    public RetailerToMeetSyncCallback(long retailerId, boolean fullSync) {
	this.retailerId = retailerId;
        this.fullSync = fullSync;
    }
	
    @Override
    public HashMap<String, Object> parseResult(OutMessage request, Object result) {
        if(fullSync) {
            super.parseResult(request, result);
        } else {
            // only record the sync time, without the success toast
            Preferences.getInstance().put("last_data_sync_time", System.currentTimeMillis());
        }
        Logger2.log(Log.INFO, LOG_TAG4, "Handling ok Response " + result.toString());

        this.request = request;

        // A result of any other type leaves entityId and version unchanged, which is 0 on a new
        // callback. Those values would then be written.
        if(result instanceof WeRetailer) {
            WeRetailer retailer = (WeRetailer) result;
            entityId = retailer.getId();
            version = retailer.getVersion();
        } else if(result instanceof WeRetailerCall) {
            WeRetailerCall call = (WeRetailerCall) result;
            entityId = call.getEntity().getId();
            version = call.getEntity().getVersion();
        }

        HashMap<String, Object> anyPending = new HashMap<String, Object>();

        loadedResults = new HashMap<String, Object>();

        UpRetailerList retailerList = UpRetailerList.getInstance();
        anyPending.put("retailer_to_meet_list", retailerList);
        // Example: if the list has not reached its last batch, loadedResults stays empty against
        // one pending entry. The map is returned, and the update waits for markLoaded.
        if(retailerList.isLastBatch()){
            loadedResults.put("retailer_to_meet_list", retailerList);
        }

        // When the sizes match, the update happens now and null is returned, so nothing waits.
        if(loadedResults.size() == anyPending.size()){
            updateRetailerVersion();
            anyPending = null;
        }
        return anyPending;
    }

	
	@Override
	public void handleResult(HashMap<String, Object> results) {
		this.pendingResults = results;
		for(String key : results.keySet()){
			// A key already in loadedResults is skipped, so a list that has finished loading is
			// not attached again. This reads loadedResults, so parseResult must have run first.
			if(!this.loadedResults.containsKey(key) && key.equals("retailer_to_meet_list")){
				UpRetailerList retailerList = (UpRetailerList) results.get(key);
				retailerList.attach(this);
			}
		}
	}

	@Override
	public void notifyResponse(OutMessage request, String reqUrl, String result, int statusCode) {
        ErrorResponseData errorResponseData;
        // When buildErrorResponse returns null, the body received from the server is parsed
        // unchanged.
        if ((errorResponseData = AppUtils.buildErrorResponse(statusCode)) != null) {
            // use the stored error response body for this status code
            String contentType = errorResponseData.getContentType();
            result = errorResponseData.getResponseString();
        }
        Logger2.log(Log.INFO, LOG_TAG4, "Handling Error Response, status code = " + statusCode + " " + result);
        Gson mapper = new Gson();
        WeError errorData = null;
        try {
            errorData = mapper.fromJson(result, WeError.class);
            if (errorData == null) {
                return;
            }
            String message = errorData.getHumanizedMessage();
            // Codes 353 and 352 show fixed long toasts centered horizontally, and other codes show
            // the humanized message. A 401 shows that generic message and then exits the app.
            if(errorData.getErrorCode() == 353) {
                ToastHelper.getInstance().showAt("A village has already been mapped to the Retailer by another Field Officer. Please re-sync",Gravity.CENTER_HORIZONTAL,1,1,Toast.LENGTH_LONG);
            } else if(errorData.getErrorCode() == 352) {
                ToastHelper.getInstance().showAt("A village has already been mapped to the Retailer by TM. Please re-sync",Gravity.CENTER_HORIZONTAL,1,1,Toast.LENGTH_LONG);
            } else {
                ToastHelper.getInstance().showAt("Error : "+message,Gravity.CENTER_HORIZONTAL,1,1,Toast.LENGTH_LONG);
            }
            if(errorData.getErrorCode() == 401){
                UpCoreSystem.exitApp(UpCoreSystem.appContext);
            }
        }catch (JsonSyntaxException e) {
            // Malformed JSON is logged.
            Logger2.error(LOG_TAG4, e);
        }
	}
	
	/**
	 * Synchronized because both observer paths can call this method. Once the sizes already match
	 * it returns at once, so updateRetailerVersion and notifyProcessed run only for the call that
	 * completes the set.
	 */
	public final synchronized void markLoaded(String key){
		if(loadedResults.size() == pendingResults.size()){
			return;
		}
		loadedResults.put(key, pendingResults.get(key));
		if(loadedResults.size() == pendingResults.size()){
			updateRetailerVersion();
			ReliableMessenger.getInstance().notifyProcessed(this.request);
		}
	}
	
	/**
	 * The in-memory model gets both the server id and the version. The stored row is matched by
	 * _id equal to the model's local id.
	 */
	public final void updateRetailerVersion(){
		UpRetailerList retailerList = UpRetailerList.getInstance();
		UpRetailer up = (UpRetailer) retailerList.getModelById(retailerId);
		up.setResourceId(entityId);
		up.setVersion(version);
		try {
			// only the version column is written to the stored retailer
			HashMap<String, Object> fieldMap = new HashMap<String, Object>();
			fieldMap.put("version", version);
			Where where = BaseModel.getWhere(UpRetailer.class);
			where.eq("_id", up.getId());
			InheritableModel.update(UpRetailer.class, where, fieldMap);
		} catch (SubTypeValueMissingException e) {
			Logger2.log(Log.ERROR, LOG_TAG4, "Retailer version update failed: " + e.getMessage());
		} catch (BadSubTypeValueException e) {
			Logger2.log(Log.ERROR, LOG_TAG4, "Retailer version update failed: " + e.getMessage());
		} catch (SQLException e) {
			Logger2.log(Log.ERROR, LOG_TAG4, "Retailer version update failed: " + e.getMessage());
		}
	}

	@Override
	public void initFromAttach(Class resource, Object... params) {
		// If the list has already finished when this observer attaches, the entry is marked loaded
		// and the observer detaches right away on the calling thread.
		if(resource == UpRetailerList.class){
			UpRetailerList list = (UpRetailerList) params[0];
			if(list.isLastBatch()){
				markLoaded("retailer_to_meet_list");
				list.detach(this);
			}
		}
	}

	@Override
	public void updateBatchLoaded(Class resource, Class parent, List models, boolean lastBatch) {
		// Only the last batch of UpRetailerList counts, and the detach is handed to a new thread
		// through RetailerToMeetDetachTask.
		if(lastBatch){
			if(resource == UpRetailerList.class){
				markLoaded("retailer_to_meet_list");
				UpRetailerList list = UpRetailerList.getInstance();
				Thread backgroundThread = new Thread(new RetailerToMeetDetachTask(this, list));
				backgroundThread.start();
			}
		}
	}

	@Override
	public void updateModelAdded(Class resource, Class parent, BaseModel model) {
		// Single additions and removals have no effect beyond the cast to UpRetailer.
		UpRetailer up = (UpRetailer) model;
	}

	@Override
	public void updateModelRemoved(Class resource, Class parent, BaseModel model) {
		UpRetailer up = (UpRetailer) model;
	}

	@Override
	public void onSent(OutMessage request) {
		
	}

	@Override
	public void onError(OutMessage request, String retVal) {
		
	}

}
