package app.messaging;

import app.message.model.OutMessage;

/**
 * Callbacks ReliableMessenger invokes on registration, start, stop and each message stage, holding
 * its listener lock.
 */
public interface MessageListener {

    void onMessageQueued(OutMessage message);

    void onMessageProcessed(OutMessage message);

    void onMessageFinished(OutMessage message);

    void onAttach2(ReliableMessenger messenger);

    void onDestroy();

    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onMessage(String msg);

}
