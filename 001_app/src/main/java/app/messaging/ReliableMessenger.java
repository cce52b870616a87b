/*
 * A messaging hub created once through init. The constructor picks up the shared PendingRequests
 * store and MessageEventQueue sender and makes sure MessageBase has an id generator. It reads
 * connectivity to start an InternalQueueWorker offline or online, then starts two threads: a
 * MessageQueueDrainer given the store and sender, and the internal queue worker. Callers add
 * PostRequests to the shared MessageQueue, push messages into the store with enqueue, and ask
 * canSend whether the connection state and delivery order allow sending. Listener notifications
 * hold both this and the listeners lock. getInstance throws until init has run.
 */
package app.messaging;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.idgen.CustomIdGenerator;
import app.message.model.MessageBase;
import app.message.model.MessageCallback;
import app.message.model.MessageCallback2;
import app.message.model.MessageEvent;
import app.message.model.MessageQueue;
import app.message.model.NewestFirstComparator;
import app.message.model.NewestFirstOrderComparator;
import app.message.model.OutMessage;
import app.message.model.ResultHandler;
import app.message.rest.PostRequest;
import app.message.rest.RestResource;
import app.message.state.ClientRunState;
import app.message.state.DeliveryOrder;
import app.message.state.MessageEventType;
import app.queue.InternalQueueWorker;
import app.queue.MessageQueueDrainer;
import queue.PendingRequests;
import queue.PriorityList;
import queue.MessageEventQueue;

import com.torrarex.android.simplyreliable.exception.InitNotCalledException;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Single shared instance created through init; construction starts the store drainer and internal
 * queue threads.
 */
public class ReliableMessenger {

    public List<MessageListener> listeners;
    /**
     * Legacy callbacks keyed by message; every access in this class synchronizes on the map
     * itself.
     */
    public HashMap<MessageBase, MessageCallback2> callbacks;
    public HashMap<MessageBase, MessageCallback> handlers;
    public PendingRequests messageStore;
    public MessageEventQueue messageSender;
    public Context context;
    public InternalQueueWorker internalQueue;

    public static ReliableMessenger instance;

    public boolean initialized = false;

    public ReliableMessenger(String iteration, HashMap<String, String> headers, Context context) {
        PendingRequests store;
        // Locking the class makes racing constructors share one PendingRequests instance instead
        // of each creating its own.
        synchronized (PendingRequests.class) {
            if (PendingRequests.instance == null) {
                PendingRequests.instance = new PendingRequests();
            }
            store = PendingRequests.instance;
        }
        messageStore = store;
        messageSender = MessageEventQueue.getInstance();
        callbacks = new HashMap<MessageBase, MessageCallback2>();
        handlers = new HashMap<MessageBase, MessageCallback>();
        // A listener may remove itself while the listeners are being called.
        listeners = new CopyOnWriteArrayList<MessageListener>();
        this.context = context;


        synchronized (MessageBase.class) {
            if (MessageBase.store == null) {
                // Uses maxId 1000000 under the id type "MessageBase". Its range loads
                // asynchronously, so it may still be empty when the constructor returns.
                MessageBase.store = new CustomIdGenerator(1000000, MessageBase.class.getSimpleName());
            }
        }



        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // No active network at all counts as offline, as does a network that is not connected.
        boolean isOffline = true;
        if (activeNetwork != null) {
            isOffline = !activeNetwork.isConnected();
        }


        internalQueue = new InternalQueueWorker(isOffline, iteration, headers);

        MessageQueueDrainer mqConsumer = new MessageQueueDrainer(this.messageStore, this.messageSender);
        Thread messageQueueConsumer = new Thread(mqConsumer, "MsgQueue Consumer Thread");
        // The drainer thread runs at one step below normal priority, and the internal queue thread
        // at two steps below.
        messageQueueConsumer.setPriority(Thread.NORM_PRIORITY - 1);
        messageQueueConsumer.start();

        Thread internalQueueConsumer = new Thread(internalQueue, "Internal Message queue Consumer Thread");
        internalQueueConsumer.setPriority(Thread.NORM_PRIORITY - 2);
        internalQueueConsumer.start();


    }

    /**
     * Throws instead of creating, since only init has the iteration, headers and context the
     * constructor needs.
     */
    public static ReliableMessenger getInstance() {
        if (instance == null) {
            throw new InitNotCalledException("Error in getting the instance. Was init() called before this?");
        }
        return instance;
    }

    /**
     * Synchronized, so concurrent first calls create a single messenger. Later calls ignore their
     * arguments and return the existing one.
     */
    public synchronized static ReliableMessenger init(String iteration, HashMap<String, String> headers, Context context) {
        if (instance == null) {
            instance = new ReliableMessenger(iteration, headers, context);
        }
        return instance;
    }

    /**
     * onAttach runs while both this and listeners are locked, so it must not block on another
     * thread that needs them.
     */
    public synchronized void addListener(MessageListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
            listener.onAttach(this);
        }
    }

    @Deprecated
    public void registerCallback(MessageBase message, MessageCallback2 callback) {
        synchronized (callbacks) {
            callbacks.put(message, callback);
        }
    }

    /**
     * Create a new one way message that doesn't need any listeners
     *
     * @return the queued message
     */
    public OutMessage newMessage(RestResource resource, Serializable message, Type serializationType) {
        // The request goes only into the shared MessageQueue. It is returned so the caller can
        // track it, but nothing is registered to handle its result.
        MessageQueue messageQueue = MessageQueue.getInstance();
        PostRequest request = new PostRequest(resource, message, serializationType);
        messageQueue.messages.add(request);
        return request;
    }


    public OutMessage newMessageWithListener(RestResource resource, Serializable message, Type serializationType, ResultHandler resultHandler) {
        MessageQueue messageQueue = MessageQueue.getInstance();
        PostRequest request = new PostRequest(resource, message, serializationType, resultHandler);
        messageQueue.messages.add(request);
        return request;
    }

    @Deprecated
    public OutMessage newMessageWithCallback(RestResource resource, Serializable message, Type serializationType, MessageCallback2 callback) {
        MessageQueue messageQueue = MessageQueue.getInstance();
        PostRequest request = new PostRequest(resource, message, serializationType, callback);
        messageQueue.messages.add(request);
        return request;
    }

    /**
     * Each map is locked on its own, so the two removals are not atomic together.
     */
    public void removeCallback(MessageBase message) {
        synchronized (callbacks) {
            callbacks.remove(message);
        }

        synchronized (handlers) {
            handlers.remove(message);
        }
    }

    @Deprecated
    public MessageCallback2 getCallback(MessageBase message) {
        synchronized (callbacks) {
            return callbacks.get(message);
        }
    }

    public List<OutMessage> getMessagesOfType(Class callbackClass) {
        MessageQueue messageQueue = MessageQueue.getInstance();
        synchronized (messageQueue) {
            List<OutMessage> messages = new ArrayList<OutMessage>();
            // The message queue stays locked for the whole scan and sort, so additions through
            // this object's monitor wait until it finishes.
            for (OutMessage message : messageQueue.messages) {
                // Only messages whose state ordinal is below 5 are considered.
                if (message.getState().state.ordinal() < 5) {


                    // When a legacy transport is set, only its class is compared and the handler
                    // is ignored. The class must match exactly, so subclasses of callbackClass are
                    // not returned.
                    MessageCallback2 callback = message.legacyTransport;
                    if (callback != null) {
                        if (callback.getClass() == callbackClass) {
                            messages.add(message);
                        }
                    } else {
                        MessageCallback handler = message.callback;
                        if (handler != null && handler.getClass() == callbackClass) {
                            messages.add(message);
                        }
                    }
                }
            }

            if (!messages.isEmpty()) {
                //If the list contains elements, then sort this list based on the orderComparator
                Collections.sort(messages, new NewestFirstOrderComparator(messageQueue));
            }

            return messages;
        }
    }

    public List<OutMessage> getMessagesOfTypeExcluding(Class callbackClass, OutMessage ignore) {
        MessageQueue messageQueue = MessageQueue.getInstance();
        synchronized (messageQueue) {
            List<OutMessage> messages = new ArrayList<OutMessage>();
            for (OutMessage message : messageQueue.messages) {
                // Same filter as getMessagesOfType, but the one given instance is skipped by
                // identity. The result is sorted with NewestFirstComparator rather than
                // NewestFirstOrderComparator.
                if (message.getState().state.ordinal() < 5 && message != ignore) {
                    MessageCallback2 callback = message.legacyTransport;
                    if (callback != null) {
                        if (callback.getClass() == callbackClass) {
                            messages.add(message);
                        }
                    } else {
                        MessageCallback handler = message.callback;
                        if (handler != null && handler.getClass() == callbackClass) {
                            messages.add(message);
                        }
                    }

                }
            }

            if (!messages.isEmpty()) {
                //If the list contains elements, then sort this list based on the newestFirstComparator
                Collections.sort(messages, new NewestFirstComparator(messageQueue));
            }

            return messages;
        }
    }

    public MessageCallback getHandler(MessageBase message) {
        return handlers.get(message);
    }

    /**
     * While in any other state than 0 we are not ready.
     */
    public boolean isReady() {
        synchronized (this) {
            return (internalQueue.state.ordinal() == 0);
        }
    }


    public void notifyProcessed(OutMessage msg) {
        // The event goes to the sender queue instead of calling listeners directly.
        MessageEvent drainMessage = new MessageEvent(msg, MessageEventType.CALL_BACK_PROCESSED_COMPLETELY);
        messageSender.enqueue(drainMessage);
    }

    public void notifyComponentsInitialized(OutMessage msg, String theFlag) {
        // The flag is set before the event is queued, so whoever handles the event already sees
        // it.
        msg.setFlag(theFlag, true);
        MessageEvent drainMessage = new MessageEvent(msg, MessageEventType.MSG_COMPONENTS_INITIALIZED);
        messageSender.enqueue(drainMessage);


    }

    public synchronized void notifyStart() {
        synchronized (listeners) {
            // The list is a CopyOnWriteArrayList, so this loop walks a snapshot. Listeners added
            // during the loop are not called for this event.
            for (MessageListener listener : listeners) {
                listener.onMessengerStarted();
            }
        }
    }

    public synchronized void notifyMessageQueued(OutMessage message) {
        synchronized (listeners) {
            for (MessageListener listener : listeners) {
                listener.onMessageQueued(message);
            }
        }
    }

    public synchronized void notifyMessageSent(OutMessage message) {
        synchronized (listeners) {
            for (MessageListener listener : listeners) {
                // A sent message is reported to listeners through onMessageProcessed.
                listener.onMessageProcessed(message);
            }
        }
    }

    public synchronized void notifyMessageFinished(OutMessage message) {
        synchronized (listeners) {
            for (MessageListener listener : listeners) {
                listener.onMessageFinished(message);
            }
        }
    }

    public synchronized void notifyStop() {
        synchronized (listeners) {
            for (MessageListener listener : listeners) {
                listener.onMessengerStopped();
            }
        }
    }

    public void enqueue(MessageBase message) {
        synchronized (messageStore) {
            // notify must be called while holding the store's monitor. It wakes one thread waiting
            // on the store to pick up the new item.
            messageStore.items.add(message);
            messageStore.notify();
        }
    }

    public boolean canSend(OutMessage message) {
        synchronized (internalQueue) {
            // Either downed state refuses every message, whatever its delivery order.
            if (internalQueue.state == ClientRunState.RUNNING_LOCAL_CONNECTION_DOWNED || internalQueue.state == ClientRunState.RUNNING_SERVER_DOWNED) {
                return false;
            }

            if (message.order == DeliveryOrder.SEQUENTIAL_BY_TIME) {
                // Only the head of each queue is compared. For example, a head created at 100
                // whose state ordinal is below 5 blocks a message created at 200.
                PriorityList.Cursor cursor = internalQueue.queue.iterator();
                if (cursor.hasNext()) {
                    OutMessage prev = cursor.next();
                    if (prev.creationTime < message.creationTime && prev.getState().state.ordinal() < 5) {
                        return false;
                    }
                }

                cursor = internalQueue.waitingQueue.iterator();
                if (cursor.hasNext()) {

                    OutMessage prev = cursor.next();
                    if (prev.creationTime < message.creationTime && prev.getState().state.ordinal() < 5) {
                        return false;
                    }
                }
            } else if (message.order == DeliveryOrder.MESSAGE_DEPENDANCY) {
                // Dependency-ordered messages wait until allDependenciesMet returns true. Any
                // other delivery order is allowed whenever the connection state permits.
                if (!message.allDependenciesMet()) {
                    return false;
                }
            }
            return true;
        }
    }

}
