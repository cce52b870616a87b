/*
 * Copies the server id and version for one retailer into the local UpRetailer, but only after
 * UpRetailerList has loaded its last batch. parseResult keeps the reply and then either saves at
 * once and returns null, or returns the map of what is still pending. handleResult then attaches
 * this observer to the list. initFromAttach or updateBatchLoaded later call markLoaded, which
 * saves and tells ReliableMessenger the request is processed. Error replies show a centered toast
 * and exit on code 401.
 */
package app.sync.callbacks;

import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import app.crash.Logger2;
import app.common.ToastHelper;
import app.util.AppUtils;
import app.messaging.ReliableMessenger;
import app.message.model.OutMessage;
import app.model.BaseModel;
import observer.ModelObserver;
import com.google.gson.JsonSyntaxException;
import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpRetailer;
import com.torrarex.swal.tm.core.UpRetailerList;
import com.torrarex.swal.tm.model.ErrorResponseData;
import com.torrarex.swal.tm.webentitites.WeRetailer;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import com.google.gson.Gson;

public class RetailerSyncCallback extends BaseSyncCallback implements ModelObserver {

	public static final String LOG_TAG3 = RetailerSyncCallback.class.getSimpleName();
	
	public static final long serialVersionUID = 1L;
	
	/**
	 * This is the local id used to find the UpRetailer. The reply supplies only the server id and
	 * version.
	 */
	public long retailerId;
	
	/**
	 * Both maps are keyed "retailer_list", and markLoaded compares their sizes. parseResult must
	 * therefore run before handleResult, and handleResult before markLoaded, or these maps are
	 * still null.
	 */
	public transient HashMap<String, Object> loadedResults;
	public transient HashMap<String, Object> pendingResults;
	
	/**
	 * Kept so markLoaded can later mark this request as processed in ReliableMessenger.
	 */
	public OutMessage request;

	public WeRetailer retailer;
	
	public RetailerSyncCallback(long retailerId){
		this.retailerId = retailerId;
		Logger2.log(LOG_TAG3, "Storing retailerId = " + retailerId);
	}
	
	@Override
	public HashMap<String, Object> parseResult(OutMessage request, Object result) {
		// The base step records the sync time and shows the success toast before the result is
		// cast.
		super.parseResult(request, result);
		Logger2.log(Log.INFO, LOG_TAG3, "Handling ok Response "+result.toString());
		
		this.request = request;
		
		retailer = (WeRetailer) result;
		Logger2.log(LOG_TAG3, retailer.getVersion()+"");
		
		HashMap<String, Object> anyPending = new HashMap<String, Object>();

		loadedResults = new HashMap<String, Object>();
		
		// the retailer can only be saved once the retailer list has finished loading
		UpRetailerList retailerList = UpRetailerList.getInstance();
		anyPending.put("retailer_list", retailerList);
		// Example: while the list is still loading, anyPending holds 1 entry and loadedResults
		// holds 0. The map is returned and the save waits for the observer calls.
		if(retailerList.isLastBatch()){
			loadedResults.put("retailer_list", retailerList);
		}
		
		// When the sizes match, the save happens now and null is returned, so nothing waits.
		if(anyPending.size() == loadedResults.size()){
			saveRetailer();
			anyPending = null;
		}
		return anyPending;
	}

	@Override
	public void handleResult(HashMap<String, Object> results) {
		this.pendingResults = results;
		// Only the "retailer_list" key attaches this observer. Any other key is ignored.
		for(String key : results.keySet()){
			if(key.equals("retailer_list")){
				UpRetailerList retailerList = (UpRetailerList) results.get(key);
				retailerList.attach(this);
			}
		}
	}
	
	/**
	 * Copies the server id and version onto the list's model and writes it with update(). A
	 * SQLException is logged and not retried.
	 */
	public final void saveRetailer(){
		try {
			UpRetailer up = UpRetailerList.getInstance().getModelById(retailerId);
			up.setResourceId(retailer.getId());
			up.setVersion(retailer.getVersion());
			up.update();
		} catch (SQLException e) {
            Logger2.error(LOG_TAG3, e);
			e.getMessage();
		}
	}
	
	/**
	 * Synchronized because both initFromAttach and updateBatchLoaded can call this method. Once
	 * the sizes already match it returns at once, so a second call for the same key does not save
	 * or notify again.
	 */
	public final synchronized void markLoaded(String key){
		if(pendingResults.size() == loadedResults.size()){
			return;
		}
		loadedResults.put(key, pendingResults.get(key));
		if(pendingResults.size() == loadedResults.size()){
			this.saveRetailer();
			ReliableMessenger.getInstance().notifyProcessed(request);
		}
	}

	@Override
	public void initFromAttach(Class resource, Object... params) {
		// If the list has already finished when this observer attaches, the entry is marked loaded
		// and the observer detaches right away on the calling thread.
		if(resource == UpRetailerList.class){
			UpRetailerList list = (UpRetailerList) params[0];
			if(list.isLastBatch()){
				markLoaded("retailer_list");
				list.detach(this);
			}
		}
	}

	@Override
	public void updateBatchLoaded(Class resource, Class parent, List models, boolean lastBatch) {
		// Earlier batches are ignored. On the last batch, the detach is handed to a new thread
		// through RetailerListDetachTask instead of running inside this notification.
		if(lastBatch){
			markLoaded("retailer_list");
			UpRetailerList list = UpRetailerList.getInstance();
			Thread backgroundThread = new Thread(new RetailerListDetachTask(this, list));
			backgroundThread.start();
		}
	}

	@Override
	public void updateModelAdded(Class resource, Class parent, BaseModel model) {
		// Single additions and removals have no effect beyond the cast to UpRetailer.
		UpRetailer up = (UpRetailer) model;
	}

	@Override
	public void updateModelRemoved(Class resource, Class parent,	BaseModel model) {
		UpRetailer up = (UpRetailer) model;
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
        Logger2.log(LOG_TAG3, "Handling Error Response, status code = " + statusCode);
        Gson mapper = new Gson();
        WeError errorData = null;
        try {
            errorData = mapper.fromJson(result, WeError.class);
            if (errorData == null) {
                return;
            }
            String message = errorData.getHumanizedMessage();
            // Codes 353 and 352 show fixed long, centered messages, and other codes show the
            // humanized message. The 401 check comes after the toast, so a 401 shows the generic
            // message and then exits the app.
            if(errorData.getErrorCode() == 353) {
                ToastHelper.getInstance().showAt("A village has already been mapped to the Retailer by another Field Officer. Please re-sync", Gravity.CENTER, 1, 1, Toast.LENGTH_LONG);
            } else if(errorData.getErrorCode() == 352) {
                ToastHelper.getInstance().showAt("A village has already been mapped to the Retailer by TM. Please re-sync", Gravity.CENTER, 1, 1, Toast.LENGTH_LONG);
            } else {
                ToastHelper.getInstance().showAt("Error : " + message, Gravity.CENTER, 1, 1, Toast.LENGTH_LONG);
            }
            if (errorData.getErrorCode() == 401) {
                UpCoreSystem.exitApp(UpCoreSystem.appContext);
            }
        } catch (JsonSyntaxException e) {
            e.getMessage();
        }
    }

	@Override
	public void onSent(OutMessage request) {
		
	}

	@Override
	public void onError(OutMessage request, String retVal) {
		
	}

}
