package app.queue;

import app.model.BaseModel;
import app.messaging.MessageListener;
import app.messaging.ReliableMessenger;
import app.message.model.MessageBase;
import app.message.model.MessageDependency;
import app.message.model.MessageEvent;
import app.message.model.MessageQueue;
import app.message.model.OutMessage;
import queue.PriorityList;
import queue.MessageEventQueue;
import app.queue2.MessageCollector;
import app.message.state.ClientRunState;
import app.message.state.ConnectionTransition;
import app.message.state.MessageEventType;
import app.message.state.MessageState;
import app.message.state.ServerResult;
import com.torrarex.android.simplyreliable.db.PersistableMessage;
import com.torrarex.android.simplyreliable.exception.PersistableMessageReadFailedException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The worker thread at the internal message queue. This waits on the queue of the SimplyReliable message handler. Reads the messages and dispatches according to the type of message.
 */

public class InternalQueueWorker implements Runnable {
  /*TAG to represent the logging tag for this class*/
  public final static String TAG = InternalQueueWorker.class.getSimpleName();
  /*The queue of the messages handled by this worker*/
  public PriorityList queue;
  /*A state variable to indicate if the connection is downed or not*/
  public boolean connectionDowned;
  /*Keep track of the state of the system*/
  public ClientRunState state;
  /*A lock shared with the MessageEventQueue object*/
  public Lock lock;
  /*The notEmpty condition shared with the MessageEventQueue object*/
  public Condition queueCondition;
  /*The message that could not reach the server when the state changed to ClientRunState.RUNNING_SERVER_DOWNED. It is resent whenever the retrial interval is reached*/
  public OutMessage retryMessage;
  /*The time to wait in before the system retries*/
  public long retryDelayMillis;
  /*The authorization token*/
  public String authToken;
  /*The headers to use for the request*/
  public HashMap<String,String> headers;
  /*The base URL the messages are sent to (AppUtils.configureApiBaseUrl)*/
  public String serverUrl;
  /*The queue of the waiting messages, also searched for dependent messages*/
  public PriorityList waitingQueue;

  /*The constructor method that takes in the connection state, auth token, and the headers*/
  public InternalQueueWorker(boolean connectionDowned, String authToken, HashMap<String,String> headers) {
    this.connectionDowned = connectionDowned;
    MessageEventQueue outerQueue = MessageEventQueue.getInstance();
    // The lock and notEmpty condition come from the shared MessageEventQueue, so run() waits on the
    // same condition that producers signal after inserting events.
    this.lock = outerQueue.lock;
    this.queueCondition = outerQueue.notEmpty;
    this.authToken = authToken;
    this.headers = headers;
    this.queue = new PriorityList();
    this.waitingQueue = new PriorityList();
    /*Put the Messenger in the recovery mode*/
    this.state = ClientRunState.RECOVERY;
  }//end of constructor

  /*A recursive method to get all the messages which depend on parent in a hierarchy*/
  public final void addDependentMessages(boolean iHaveDependencyOnMessage, OutMessage outMsg, List<OutMessage> chain) {
    // Recurses only while the flag is true, so only messages depending on the current one are
    // followed. The chain holds each message once. Deeper levels are searched in this.queue only.
    // Example: A fails, B depends on A, C depends on B, so the chain is [A, B, C].
    if (iHaveDependencyOnMessage) {
      if (!chain.contains(outMsg)) {
        chain.add(outMsg);
      }

      PriorityList.Cursor iter = this.queue.iterator();
      while (iter.hasNext()) {
        OutMessage temp = iter.next();
        addDependentMessages(temp.hasDependency(outMsg), temp, chain);
      }
    }
  }//end of recursive method

  /*Handle changes in the connectivity. This immediately notifies all registered clients*/
  public final void onConnectionChanged(MessageEvent e) {
    // Any transition other than UP_FROM_DOWNED is treated as the local connection going down.
    if (e.connectionChange == ConnectionTransition.UP_FROM_DOWNED) {
      if (this.state != ClientRunState.RUNNING_NORMAL) {
        this.connectionDowned = false;
        setState(ClientRunState.RUNNING_NORMAL);
        if (this.retryMessage != null) {
          ReliableMessenger.getInstance().notifyStop();
        }
        this.retryMessage = null;
        this.retryDelayMillis = 0;

        // Messages parked as READY_TO_BE_SENT or SCHEDULED_FOR_SERVER while the connection was
        // down are handled again now.
        PriorityList.Cursor iter = this.queue.iterator();
        while (iter.hasNext()) {
          OutMessage message = iter.next();
          if (message.getState().state == MessageState.READY_TO_BE_SENT
              || message.getState().state == MessageState.SCHEDULED_FOR_SERVER) {
            message.state.handle(message);
          }
        }
        
        final ReliableMessenger messenger = ReliableMessenger.getInstance();
        // Locks are taken as messenger monitor first, then listeners, the same order used
        // elsewhere in this class.
        synchronized (messenger) {
          synchronized (messenger.listeners) {
            for (final MessageListener listener : messenger.listeners) {
              listener.onMessengerResumed();
            }//end of loop
          }//end of synch block
        }//end of synchronized block
      }//end of if the incoming state is not at RUNNING_NORMAL
    } else {
      this.connectionDowned = true;
      setState(ClientRunState.RUNNING_LOCAL_CONNECTION_DOWNED);
      
      final ReliableMessenger messenger = ReliableMessenger.getInstance();
      synchronized (messenger) {
        synchronized (messenger.listeners) {
          for (final MessageListener listener : messenger.listeners) {
            listener.onMessengerPaused();
          }//end of loop
        }//end of synch block
      }//end of synchronized block
    }//end of if the connection went down
  }//end of method

  /*Pick up the message*/
  public final void enqueueOutMessage(MessageEvent e) {
    OutMessage message = (OutMessage) e.state;

    // A failed persist is caught and reported to listeners, and the message is still queued and handled.
    if(e.persistent) {
      try {
        message.persistNew();
      } catch (IOException ex) {
        String ioErrorText = "IO Exception in writing the object to the stream. Exception message is " + ex;
        notifyListenersOfMessage(ioErrorText);
      } catch (SQLException ex) {
        String sqlErrorText = "SqlException in saving the OutMessage instance. Exception message is " + ex;
        notifyListenersOfMessage(sqlErrorText);
      }
    }//end of if the message that was received had to be persisted or not

    this.queue.add(message); 
    message.state.handle(message);
  }//end of message

  /*On the message result, find out what to do and send the message to the correct callback*/
  public final void onMessageResult(MessageEvent e) {
	final ClientRunState running = ClientRunState.RUNNING_NORMAL;
	final MessageState sft = MessageState.SCHEDULED_FOR_SERVER;
	final ClientRunState serverDowned = ClientRunState.RUNNING_SERVER_DOWNED;	  
    OutMessage message = (OutMessage) e.state;
    ServerResult result = e.result;
    
    ReliableMessenger messenger = ReliableMessenger.getInstance();
    if (result == ServerResult.RECEIVED_BY_SERVER_AND_SUCCESS) {
      // Server received the message and processed it successfully

      if (this.state == serverDowned) {
        setState(running);

        this.retryMessage = null;

        this.retryDelayMillis = 0;

        messenger.notifyStop();

        PriorityList.Cursor iter = messenger.internalQueue.queue.iterator();
        while (iter.hasNext()) {
          OutMessage msg = iter.next();
          if (msg.getState().state == sft) {
            msg.state.handle(msg);
          }
        }
      }//end of if the server was previously considered down
       // A message in FORCED_WAIT gets no further handling on success.
       if (message.getState().state == MessageState.FORCED_WAIT) return;
      
      message.state.handle(message);
    } else if (result == ServerResult.RECEIVED_BY_SERVER_AND_FAIL) /* Server received message, but something went wrong */ {
      // The failed message and every message depending on it, directly or through others, are
      // removed from this.queue and destroyed in MessageQueue.
      List<OutMessage> collection = new ArrayList<OutMessage>();
      collection.add(message);
      
      PriorityList.Cursor iter = this.queue.iterator();
      while (iter.hasNext()) {
        OutMessage msg = iter.next();
        addDependentMessages(msg.hasDependency(message), msg, collection);
      }

      iter = this.waitingQueue.iterator();
      while (iter.hasNext()) {
        OutMessage msg = iter.next();
        addDependentMessages(msg.hasDependency(message), msg, collection);
      }

      MessageQueue outer = MessageQueue.getInstance();
      for (OutMessage msg : collection) {
        this.queue.items.remove(msg);
        outer.destroy(msg);
      }//end of outer loop

      // A failure response still proves the server is reachable, so the server-down state is left
      // as on success.
      if (this.state == ClientRunState.RUNNING_SERVER_DOWNED) {
        setState(ClientRunState.RUNNING_NORMAL);

        this.retryMessage = null;

        this.retryDelayMillis = 0;

        messenger.notifyStop();

        PriorityList.Cursor queueCursor = messenger.internalQueue.queue.iterator();
        while (queueCursor.hasNext()) {
          OutMessage msg = queueCursor.next();
          if (msg.getState().state == sft) {
            msg.state.handle(msg);
          }
        }
      }//End of if the server was considered downed previously
    } else if (result == ServerResult.CANNOT_REACH_SERVER) /* The server could not be reached */ { 
      // A non-persistent message that cannot reach the server is dropped with its dependents, the
      // same as a server failure.
      if (!message.persistent) {
        List<OutMessage> collection = new ArrayList<OutMessage>();
        collection.add(message);

        PriorityList.Cursor iter = this.queue.iterator();
        while (iter.hasNext()) {
          OutMessage msg = iter.next();
          addDependentMessages(msg.hasDependency(message), msg, collection);
        }

        iter = this.waitingQueue.iterator();
        while (iter.hasNext()) {
          OutMessage msg = iter.next();
          addDependentMessages(msg.hasDependency(message), msg, collection);
        }

        MessageQueue outer = MessageQueue.getInstance();
        for (OutMessage msg : collection) {
          this.queue.items.remove(msg);
          outer.destroy(msg);
        }
      } else /* The message can be resent at a later point of time. But now we have to wait for the server to be reachable.*/ {
        /*If the local connection is already downed, mark the message as ready to be sent and do nothing else*/
        if (this.state == ClientRunState.RUNNING_LOCAL_CONNECTION_DOWNED) {
          // With the local connection down, the message is only parked. onConnectionChanged
          // handles it when the connection returns.
          message.setStateAndSave(MessageState.READY_TO_BE_SENT);
        } else if (this.state == running) {
          // On the first unreachable result while running, this message becomes the one that is
          // retried, and listeners are told through onMessengerStarted.
          setState(serverDowned);
          this.retryMessage = message;

          message.transitionTo(sft);

          message.state.handle(message);
          
          synchronized (messenger) {
            synchronized (messenger.listeners) {
              for (MessageListener listener : messenger.listeners) {
                listener.onMessengerStarted();
              }//end of loop
            }//end of synch block
          }//end of synch block
        } else if (this.state == serverDowned) {
          // While the server is down, every unreachable message is parked as SCHEDULED_FOR_SERVER.
          // Only the retry message schedules the next retrial.
          message.transitionTo(sft);
          if (message == this.retryMessage) {
            // Backoff starts at 2000 ms and doubles while below 512000: 2000, 4000, ... 256000,
            // 512000, then stays at 512000.
            if (this.retryDelayMillis == 0) this.retryDelayMillis = 2000; else if (this.retryDelayMillis < 512000) this.retryDelayMillis = this.retryDelayMillis * 2;

            // Each retry gets its own Timer. The task enqueues RETRIAL_INTERVAL_REACHED into
            // MessageEventQueue, then cancels its timer so the timer thread ends.
            final Timer timer = new Timer();
            final TimerTask task = new TimerTask () { public void run () {
              MessageEvent ie = new MessageEvent (MessageEventType.RETRIAL_INTERVAL_REACHED);
              MessageEventQueue.getInstance().enqueue(ie);
              timer.cancel(); }
            };
            
            timer.schedule(task, this.retryDelayMillis);
          }//end of inner if
        }//end of else if client is neither of the 2 states
      }//end of else the message needs to be restored
    }//end of if timed out
  }//end of method

  /*Force set the state*/
  public void setState(ClientRunState state) {
    ReliableMessenger messenger = ReliableMessenger.getInstance();
    // The old state is read and the new one written under the messenger monitor, so the ordinal
    // check compares a consistent pair.
    synchronized (messenger) {
      ClientRunState oldState = this.state;
      this.state = state;

      /*When leaving the first state of the enum, notify the messenger to start*/
      if (oldState.ordinal() == 0 && state.ordinal() != 0) {
        messenger.notifyStart();
      }

    }// end of synch block
  }//end of method to set the run state to a new state

  @Override
  public void run() {
    final MessageCollector collector = new MessageCollector();
    final List<Long> invalidIds = new ArrayList<Long>();
    List<PersistableMessage> allMessages;
    
    /*Collect all the messages within the DB*/
    try {
      // Recovery reads every persisted message in ascending _id order. If that read fails,
      // listeners get a message and the worker returns without entering the event loop.
      allMessages = BaseModel.findAll(PersistableMessage.class, "_id", true);
    } catch (SQLException e) {
    
      final ReliableMessenger m = ReliableMessenger.getInstance();
      
      synchronized (m) {
        synchronized (m.listeners) {
          for (MessageListener l : m.listeners) {
            l.onMessage("SimplyReliable infra is shutting down, as there was an error in getting the messages from the simply reliable data store during the recovery");
          }
        }
      }
      
      return;
    }
    
    long transactionId;
    for (PersistableMessage m : allMessages) {
      transactionId = m.getId();
      byte[] bytes = m.outMessage;
      try {
        // An unreadable record is deleted and its id noted, so records tied to it can be dropped
        // below.
        m.message = (OutMessage) OutMessage.deserialize(bytes);
        collector.messages.add(m);
      } catch (PersistableMessageReadFailedException ex) {
        /*Some problem in reading this message back*/
        invalidIds.add(transactionId);
        try {
          m.remove();
        } catch (SQLException e) {
        }//end of try
      }//end of try
    }//end of loop
    
    invalidIds.size();
    if (!invalidIds.isEmpty()) {
      List<PersistableMessage> removed = new ArrayList<PersistableMessage>();
      for (Long id : invalidIds) {
        if (id != null) {
          // Null ids are skipped. Records collected for each unreadable id are dropped from the
          // recovered set and deleted.
          collector.collect(id, removed);
        }
      }//end of loop

      for (PersistableMessage towRem : removed) {
        collector.messages.remove(towRem);

        try {
          towRem.remove();
        } catch (SQLException e) {
          long txId = towRem.transactionId;
        }//end of try
      }//end of outer loop

      removed.clear();
    }//end of if dependencies on unread messages exist

    MessageEventQueue runQueue = MessageEventQueue.getInstance();
    MessageQueue msgQueue = MessageQueue.getInstance();
    for (PersistableMessage m : collector.messages) {
      MessageBase msg = m.message;
      // Each unsatisfied dependency is relinked to the in-memory message with the same
      // transactionId. If none exists, the dependency is marked satisfied, so a parent that is
      // gone never blocks its dependents.
      for (MessageDependency dep : msg.dependencies) {
        if (!dep.satisfied) {
          MessageQueue mq = MessageQueue.getInstance();
          /*Look up the message with the dependency's transaction id*/
          OutMessage match = null;
          for (OutMessage candidate : mq.messages) {
            if (candidate.transactionId == dep.transactionId) {
              match = candidate;
              break;
            }
          }
          dep.message = match;
          if (match == null) {
            dep.satisfied = true;
          }//end of case where no message was found
        }//end of if the dependency has not been satisfied
      }//end of loop for the No. of dependencies

      // The contains check keeps a recovered message from being listed twice.
      if (!msgQueue.messages.contains(msg)) {
        ((List) msgQueue.messages).add(msg);
      }//end of if the message in question needs to be added to the message queue       

      // insertUnlocked does not take the queue lock. This thread takes that lock only after
      // recovery.
      runQueue.insertUnlocked(new MessageEvent(msg, msg.creationTime));
    }//end of loop

    collector.messages.clear();

    // The state is set only after recovery has queued everything. Leaving the first ClientRunState
    // constant triggers notifyStart in setState.
    if (!this.connectionDowned) {
      setState(ClientRunState.RUNNING_NORMAL);
    } else {
      setState(ClientRunState.RUNNING_LOCAL_CONNECTION_DOWNED);
    }

    // The lock is held for the whole loop. await() releases it while waiting, so producers can
    // insert and signal.
    lock.lock();

    try {
      while (true) {
        MessageEvent e = runQueue.queue.isEmpty() ? null : runQueue.queue.remove(0);

        if (e == null) {
          try {
            // An interrupt is only logged. The loop goes on and never leaves except by an
            // exception.
            this.queueCondition.await();
            continue;
          } catch (InterruptedException ex) {
            Logger.getLogger(TAG).log(Level.INFO, "Thread waiting on the internal message queue condition got interrpted");
          }
          continue;
        }

        if (e.type == null) {
          continue;
        }

        /*Dispatch on the position of the event type*/
        switch (e.type.ordinal()) {
        case 0:
          enqueueOutMessage(e);
          break;
        case 1:
          onMessageResult(e);
          break;
        case 2:
          /*Resend the message that is being retried*/
          OutMessage retry = this.retryMessage;
          // retryMessage is null when a success or failure result cleared it before the timer
          // fired.
          if (retry != null) {
            retry.state.handle(retry);
          }
          break;
        case 3:
          onConnectionChanged(e);
          break;
        case 4: {
          OutMessage msg = (OutMessage) e.state;
          if (msg.isResourceReady()) {
            msg.state.handle(msg);
          }//end of if the resource is ready to be shipped
          break;
        }
        case 5: {
          OutMessage message = (OutMessage) e.state;
          // The message is marked EXECUTED and saved before its state handles it.
          message.setStateAndSave(MessageState.EXECUTED);
          message.state.handle(message);
          break;
        }
        default:
          break;
        }//end of switch
      }//end of loop that takes in messages from all sources
    } finally {
      this.lock.unlock();
    }//end of try
  }//end of overriden method

  /*Pass a text message to all registered listeners*/
  private void notifyListenersOfMessage(String text) {
    final ReliableMessenger m = ReliableMessenger.getInstance();
    synchronized (m) {
      synchronized (m.listeners) {
        for (MessageListener l : m.listeners) {
          l.onMessage(text);
        }
      }
    }
  }

  @Override
  public void finalize() {
    //Do nothing here.
  }//end of finalize

}//End of SimplyReliable handler class.
