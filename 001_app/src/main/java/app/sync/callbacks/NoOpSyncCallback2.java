/*
 * Sync callback that ignores every outcome: error responses, send notices and error notices all do
 * nothing, and parseResult is inherited from BaseSyncCallback unchanged.
 */
package app.sync.callbacks;

import java.util.HashMap;

import app.message.model.OutMessage;

public class NoOpSyncCallback2 extends BaseSyncCallback {
    
    public static final String TAG = NoOpSyncCallback2.class.getSimpleName();
    
    public static final long serialVersionUID = 1L;

    @Override
    public void notifyResponse(OutMessage message, String url, String method, int errorCode) {
        // NoOperation
        
    }

    @Override
    public void onSent(OutMessage message) {
        // Nothing to do
        
    }

    @Override
    public void onError(OutMessage message, String error) {
        // Nothing to do
        
    }

    /**
     * Whatever map arrives is discarded.
     */
    @Override
    public void handleResult(HashMap<String, Object> result) {
        
    }

}
