/*
 * Waits for the global notification list to load, then looks up a farmer by id in it. getHeaders
 * builds a fresh pendingResults and either resolves at once, when the list is already on its last
 * batch, or returns the list as a pending header. setCache keeps the response map and attaches
 * this observer to the notification list; its updateBatchLoaded and initFromAttach callbacks then
 * call dispatchKey, which copies "resource" values into pendingResults and calls checkFarmer once
 * their count matches. getHeaders must run before dispatchKey, since pendingResults is only
 * created there.
 */
package app.sync.callbacks;

import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpNotification;
import com.torrarex.swal.tm.core.UpNotificationList;

import app.model.BaseModel;
import observer.ModelObserver;
import app.messaging.ReliableMessenger;
import app.message.model.MessageStore;
import app.message.model.OutMessage;
import app.message.rest.RestResource;
import app.crash.Logger2;

import java.util.HashMap;
import java.util.List;

public class FarmerNotificationListener implements MessageStore, ModelObserver {

    public static final long serialVersionUID = 1L;

    public static final String TAG = FarmerNotificationListener.class.getSimpleName();

    /**
     * Id of the farmer that checkFarmer looks up in the notification list.
     */
    public long farmerId;

    /**
     * Maps a routing key ("resource" or "body") to the values expected under it; set by setCache,
     * read by dispatchKey, and transient, so it is not kept through serialization.
     */
    public transient HashMap<String, HashMap<String, Object>> responsesByKey;

    /**
     * Values collected so far; their count is compared with the expected "resource" values to
     * decide when all have arrived.
     */
    public transient HashMap<String, Object> pendingResults;

    public FarmerNotificationListener(long farmerId) {
        this.farmerId = farmerId;
    }

    @Override
    public HashMap<String, Object> getParameters(OutMessage to) {

        return null;
    }

    @Override
    public HashMap<String, Object> getHeaders(OutMessage to) {
        // pendingResults starts empty for every call that reaches this method.
        pendingResults = new HashMap<String, Object>();
        HashMap<String, Object> headers = new HashMap<String, Object>();

        UpNotificationList notificationList = (UpNotificationList) UpCoreSystem
                .getNotificationList();
        headers.put("notification_list", notificationList);
        // A list already on its last batch counts as resolved, so it is also recorded in
        // pendingResults.
        if (notificationList.isLastBatch()) {
            pendingResults.put("notification_list",
                    notificationList);
        }

        // headers holds one entry, so the sizes match (1 == 1) only when the branch above ran;
        // checkFarmer then runs at once and null is returned in place of the map.
        if (headers.size() == pendingResults.size()) {
            checkFarmer();
            headers = null;
        }

        return headers;
    }

    /**
     * The global list is fetched rather than the cached value; if both the "resource" and "body"
     * maps hold "notification_list", attach is called twice.
     */
    @Override
    public void setCache(
            HashMap<String, HashMap<String, Object>> responsesByKey) {
        this.responsesByKey = responsesByKey;
        UpNotificationList notificationList;
        // attach to the notification list for every "notification_list" key
        // found in the responses.
        for (HashMap<String, Object> headerMap : responsesByKey.values()) {
            for (String key : headerMap.keySet()) {
                if (key.equals("notification_list")) {
                    notificationList = (UpNotificationList) UpCoreSystem.getNotificationList();
                    notificationList.attach(this);
                }
            }
        }
    }

    public final synchronized void dispatchKey(String key) {
        // responsesByKey contains the "resource" keys and "body" keys.
        // Values found for "resource" keys are collected into pendingResults;
        // "body" keys are not handled by this listener.

        for (String routingKey : responsesByKey.keySet()) {
            HashMap<String, Object> entry = responsesByKey.get(routingKey);
            if (entry.containsKey(key) && routingKey.equals("resource")) {
                pendingResults.put(key, entry.get(key));
                continue;
            }
            if (entry.containsKey(key) && routingKey.equals("body")) {
                Object value = entry.get(key);
                throw new NullPointerException();
            }
        }

        ReliableMessenger.getInstance();

        // Only the "resource" map is checked: if it holds just "notification_list", dispatching
        // that key makes both sizes 1 and checkFarmer runs; with two expected keys it waits for
        // the second.
        for (String routingKey : responsesByKey.keySet()) {
            HashMap<String, Object> responses = responsesByKey.get(routingKey);
            if (!routingKey.equals("resource")) {
                continue;
            }
            int parametersCount = responses.size();
            int pendingResultsCount = pendingResults.size();
            if (parametersCount == pendingResultsCount) {

                if (routingKey.equals("resource")) {
                    if (responsesByKey.get("resource").size() == pendingResults
                            .size()) {
                        checkFarmer();
                        return;
                    }
                }
                return;
            }
        }
    }

    public final void checkFarmer() {
        // get the farmer
        UpNotification farmer = null;
        farmer = (UpNotification) UpCoreSystem.getNotificationList().getModelById(
                farmerId);

        // A missing farmer is only logged, and nothing further happens.
        if (farmer == null) {
            Logger2.debug(TAG, " farmer with id:" + farmerId
                    + " not found!");
            return;
        }

        // take the resource location for farmer and build a rest resource
        new RestResource("view", "" + farmer.getResourceId());

        // the resource is never queued; this path always ends in a NullPointerException
        throw new NullPointerException();
    }

    @Override
    public void updateBatchLoaded(Class modelListClass,
                                  Class parentModelClass, List parentToUpdateList,
                                  boolean hasNext) {

        // Calls with hasNext false, or for any other list class, are ignored.
        if (hasNext && modelListClass == UpNotificationList.class) {

            final UpNotificationList notificationList = UpCoreSystem.getNotificationList();

            dispatchKey("notification_list");

            // detach after the element have been processed.
            new Thread(new SyncDetachTask(this, notificationList)).start();
        }
    }

    @Override
    public void updateModelAdded(Class modelListClass, Class parentModelClass,
                                 BaseModel model) {

    }

    @Override
    public void updateModelRemoved(Class modelListClass,
                                   Class parentModelClass, BaseModel model) {

    }

    @Override
    public void initFromAttach(Class modelListClass, Object... params) {
        // params[0] is expected to be the notification list; if it is already on its last batch,
        // results are dispatched and the observer detaches on this same thread.
        if (modelListClass == UpNotificationList.class) {

            UpNotificationList notificationList = (UpNotificationList) params[0];

            if (notificationList.isLastBatch()) {
                dispatchKey("notification_list");
                notificationList.detach(this);
            }
        }
    }
}
