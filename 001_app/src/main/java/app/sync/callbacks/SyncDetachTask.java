/*
 * Runnable that detaches a FarmerNotificationListener from a model list on whatever thread runs
 * it.
 */
package app.sync.callbacks;

import app.model.ModelList;

public class SyncDetachTask implements Runnable {
    
    public final FarmerNotificationListener listener;
    public final ModelList list;
    
    public SyncDetachTask(FarmerNotificationListener listener, ModelList list) {
        this.listener = listener;
        this.list = list;
    }

    @Override
    public void run() {
        list.detach(listener);        
    }

}
