package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's GCMBaseIntentService (gcm.jar, served by no registry):
 * an IntentService that hands each push message (an Intent with the RECEIVE action and the
 * message in its extras) to onMessage.
 */
public abstract class GCMBaseIntentService extends IntentService {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
    }

    protected abstract void onMessage(Context context, Intent intent);

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(getApplicationContext(), intent);
        }
    }
}
