/*
 * Sync callback that ignores error replies and every other notification. Only the inherited
 * success step runs, which records the sync time and shows the success toast.
 */
package app.sync.callbacks;

import app.message.model.OutMessage;

import java.util.HashMap;

public class NoOpSyncCallback extends BaseSyncCallback {

    @Override
    public void notifyResponse(OutMessage request, String reqUrl, String result, int statusCode) {
        //NoOp
    }

    @Override
    public void onSent(OutMessage request) {

    }

    @Override
    public void onError(OutMessage request, String retVal) {

    }

    @Override
    public void handleResult(HashMap<String, Object> results) {

    }

}
