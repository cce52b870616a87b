/*
 * Callbacks for objects registered with ReliableMessenger. Its addListener calls onAttach, and its
 * notify methods pass on queued, processed, finished, started and stopped events.
 */
package app.messaging;

import app.message.model.OutMessage;

public interface MessageListener {

    void onMessageQueued(OutMessage message);

    void onMessageProcessed(OutMessage message);

    void onMessageFinished(OutMessage message);

    void onAttach(ReliableMessenger messenger);

    void onMessengerDestroyed();

    void onMessengerStarted();

    void onMessengerStopped();

    void onMessengerPaused();

    void onMessengerResumed();

    void onMessage(String msg);

}
