/*
 * Fills in the retailer id and version on an outgoing call once the retailer list has loaded.
 * getParameters stores the message and attaches this observer to the global retailer list;
 * initFromAttach or updateBatchLoaded then calls applyRetailerToCall, which reads callbackTarget,
 * so getParameters must come first. Headers and cached responses are not used.
 */
package app.sync.callbacks;

import com.torrarex.swal.tm.core.UpRetailer;
import com.torrarex.swal.tm.core.UpRetailerList;
import com.torrarex.swal.tm.webentitites.WeEntityCall;
import com.torrarex.swal.tm.webentitites.WeRetailerCall;

import app.model.BaseModel;
import observer.ModelObserver;
import app.message.model.MessageStore;
import app.message.model.OutMessage;
import app.message.rest.PostRequest;
import app.crash.Logger2;

import java.util.HashMap;
import java.util.List;

public class RetailerListener implements MessageStore, ModelObserver {


    public static final long serialVersionUID = 1L;

    public static final String TAG = RetailerListener.class.getSimpleName();

    /**
     * Id looked up in the retailer list by applyRetailerToCall.
     */
    public long retailerId;

    // the "to" resource call
    public OutMessage callbackTarget;

    public RetailerListener(long retailerId) {
        this.retailerId = retailerId;
    }

    @Override
    public HashMap<String, Object> getParameters(OutMessage to) {

        callbackTarget = to;

        UpRetailerList.getInstance().attach(this);

        // No parameters are added; the call is changed later through callbackTarget instead.
        return null;
    }

    /**
     * Sets the retailer's id and version on the entity of the call. This is
     * called once the retailer list has loaded its last batch.
     */
    public final void applyRetailerToCall() {

        // get the retailer
        UpRetailer retailer = null;
        retailer = UpRetailerList
                .getInstance().getModelById(
                        retailerId);
        // A missing retailer is only logged, and the call keeps the entity values it already had.
        if (retailer != null) {
            // update the entity of the call.
            WeEntityCall entityCall = (WeRetailerCall) ((PostRequest) callbackTarget)
                    .getBody();
            entityCall.getEntity().setId(retailer.getResourceId());
            entityCall.getEntity().setVersion(retailer.getVersion());


        } else {
            Logger2.debug(TAG, " retailer with id:"
                    + retailerId + " not found!");
        }
    }

    @Override
    public HashMap<String, Object> getHeaders(OutMessage to) {

        return null;
    }

    @Override
    public void setCache(HashMap<String, HashMap<String, Object>> previousResult) {

        return;
    }

    @Override
    public void updateBatchLoaded(Class modelListClass,
                                  Class parentModelClass, List parentToUpdateList,
                                  boolean hasNext) {

        // Runs only when hasNext is true and the list is UpRetailerList; detaching is handed to a
        // separate thread.
        if (hasNext) {
            if (modelListClass == UpRetailerList.class) {

                final UpRetailerList retailerList = UpRetailerList.getInstance();
                applyRetailerToCall();
                new Thread(new RetailerListenerDetachTask(this, retailerList)).start();
            }
        }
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
    public void initFromAttach(Class modelListClass, Object... params) {
        // params[0] must be the retailer list; when it is already on its last batch, the call is
        // updated and the observer detaches at once on this thread.
        if (modelListClass == UpRetailerList.class) {
            UpRetailerList retailerList = (UpRetailerList) params[0];

            if (retailerList.isLastBatch()) {
                applyRetailerToCall();
                retailerList.detach(this);
            }
        }
    }
}
