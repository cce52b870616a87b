package app.sync.callbacks;

import com.torrarex.swal.tm.core.UpRetailer;
import com.torrarex.swal.tm.core.UpRetailerList;
import com.torrarex.swal.tm.webentitites.WeRetailer;

import app.model.BaseModel;
import app.model.ModelList;
import observer.ModelObserver;
import app.messaging.ReliableMessenger;
import app.message.model.MessageStore;
import app.message.model.OutMessage;
import app.message.rest.PostRequest;
import app.message.rest.RestResource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class RetailerEntityListener implements MessageStore, Serializable, ModelObserver {


    public static final long serialVersionUID = 1L;

    public long retailerId;

    public transient HashMap<String, HashMap<String, Object>> responsesByKey;

    // the "resource" results, these results are cumulative and include
    // values from multiple responses.
    public transient HashMap<String, Object> resourceResults;

    // the "body" results, these results are cumulative and include values
    // from multiple responses.
    public transient HashMap<String, Object> bodyResults;

    public PostRequest entityCall;

    public RetailerEntityListener(long retailerId) {
        this.retailerId = retailerId;
    }

    @Override
    public HashMap<String, Object> getParameters(OutMessage to) {

        entityCall = (PostRequest) to;

        bodyResults = new HashMap<>();

        HashMap<String, Object> bodyParameters = new HashMap<>();

        final ModelList modelList = UpRetailerList.getInstance();
        bodyParameters.put("entity_to_meet_list", modelList);
        if (modelList.isLastBatch()) {
            bodyResults.put("entity_to_meet_list", modelList);
        }

        if (bodyResults.size() == bodyParameters.size()) {

            // the retailer list is loaded, so the details for the entity call
            // can be filled in now
            applyRetailerDetails();

            return null;
        }

        return bodyParameters;
    }

    @SuppressWarnings("unchecked")
    public final void applyRetailerDetails() {
        // get the retailer
        UpRetailer retailer = null;
        retailer = (UpRetailer) UpRetailerList.getInstance().getModelById(retailerId);
        WeRetailer rtEntity = (WeRetailer) entityCall.getBody();
        rtEntity.setVersion(retailer.getVersion());
        rtEntity.setId(retailer.getResourceId());

        String id = "";
        id = "" + retailer.getResourceId();

        RestResource applicableResource = new RestResource("retailers", id);

        // we update the target to the destination resource
        synchronized (entityCall) {
            entityCall.target = applicableResource;
        }

    }

    @Override
    public HashMap<String, Object> getHeaders(OutMessage to) {

        // reset the collected "resource" results.
        resourceResults = new HashMap<>();
        return null;
    }

    @Override
    public void updateModelAdded(Class modelListClass, Class parentModelClass,
                                 BaseModel model) {
        UpRetailer retailer = (UpRetailer) model;

    }

    @Override
    public void updateModelRemoved(Class modelListClass,
                                   Class parentModelClass, BaseModel model) {
        UpRetailer retailer = (UpRetailer) model;

    }

    @Override
    public void setCache(HashMap<String, HashMap<String, Object>> responsesByKey) {
        this.responsesByKey = responsesByKey;
        UpRetailerList retailerList;
        // attach to the retailer list stored under every
        // "entity_to_meet_list" key found in the responses.
        for (HashMap<String, Object> headerMap : responsesByKey.values()) {
            for (String key : headerMap.keySet()) {
                if (key.equals("entity_to_meet_list")) {
                    retailerList = (UpRetailerList) headerMap.get(key);
                    retailerList.attach(this);
                }
            }
        }
    }

    public final synchronized void dispatchKey(String key) {
        // responsesByKey contains the "resource" keys and "body" keys.
        // Values found for "resource" keys are collected into resourceResults,
        // values found for "body" keys into bodyResults.

        for (String routingKey : responsesByKey.keySet()) {
            HashMap<String, Object> entry = responsesByKey.get(routingKey);

            if (entry == null) {
                continue;
            }

            if (entry.containsKey(key) && routingKey.equals("resource")) {
                resourceResults.put(key, entry.get(key));

            } else if (entry.containsKey(key) && routingKey.equals("body")) {
                bodyResults.put(key, entry.get(key));
            }
        }

        // check if sync queue can be released now.
        ReliableMessenger messenger = ReliableMessenger.getInstance();

        for (String routingKey : responsesByKey.keySet()) {
            HashMap<String, Object> responses = responsesByKey.get(routingKey);
            if (responses == null || !routingKey.equals("body")) {
                continue;
            }
            int parametersCount = responses.size();
            int resultsCount = bodyResults.size();
            if (parametersCount == resultsCount) {


                if (routingKey.equals("body")) {
                    applyRetailerDetails();
                    messenger.notifyComponentsInitialized(entityCall, routingKey);
                }
            }
        }
    }

    @Override
    public void updateBatchLoaded(Class modelListClass,
                                  Class parentModelClass, List parentToUpdateList,
                                  boolean hasNext) {

        if (hasNext) {
            dispatchKey("entity_to_meet_list");
            // detach after the element have been processed.
            final ModelList retailerList = UpRetailerList.getInstance();
            new Thread(new EntityDetachTask(this, retailerList)).start();
        }
    }

    @Override
    public void initFromAttach(Class modelListClass, Object... params) {
        if (modelListClass == UpRetailerList.class) {

            UpRetailerList retailerList = (UpRetailerList) params[0];

            if (retailerList.isLastBatch()) {
                dispatchKey("entity_to_meet_list");
                // detach after the element have been processed.

                new Thread(new EntityDetachTask(this, retailerList)).start();
            }
        }
    }
}
