package app.queue;

import app.message.model.MessageBase;
import app.message.model.MessageEvent;
import queue.PendingRequests;
import queue.MessageEventQueue;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The class which moves the SimplyReliable messaging requests from the pending requests into the internal message request queue.
 * When it gets the lock on the internal message request queue, it empties the pending requests into it and calls the signal on the Condition object.
 * Otherwise it waits a short time and tries again.
 */

public class MessageQueueDrainer implements Runnable{
  /*A tag to represent the name of the class*/
  public final static String TAG = MessageQueueDrainer.class.getName();
  /*The queue from which messages have to be drained*/
  public PendingRequests queue;
  /*The dispatcher to which the messages should be sent*/
  public MessageEventQueue dispatcher;
  /*The lock to take out when the signaling happens*/
  public Lock lock;
  /*This is the condition to be signalled to get the run(...) method wake up from the await*/
  public Condition condition;
  
  /*Constructor method that takes in the message queue for 
   * @param queue The queue from which the messages need to be drained
   * @param dispatcher The queue into which the messages are put
   * */
  public MessageQueueDrainer(PendingRequests queue, MessageEventQueue dispatcher) {
    this.queue = queue;
    this.dispatcher = dispatcher;
    this.lock = dispatcher.lock;
    this.condition = dispatcher.notEmpty;
  }//end of constructor    
  
  /*The overriden run method which takes the messages from the PendingRequests object, puts them in the dispatcher and signals
   * */
  @Override
  public void run() {    
    while (true) {
      boolean moved = false;
      // The monitor on the pending queue is held, which wait() below requires.
      synchronized(queue) {
        try {
          // tryLock keeps the drainer from blocking while the worker holds the lock. On failure it
          // waits 50 ms and tries again.
          if (this.lock.tryLock()) {
            try {
              while (!this.queue.items.isEmpty()) {
                MessageBase message = null;
                PendingRequests cursor = this.queue;

                if (cursor.items.isEmpty()) {
                    message = null;
                } else {
                    // Events are moved oldest first, in the order they sit in the pending queue.
                    message = cursor.items.remove(0);
                }//end of if the messages size is empty                

                MessageEvent e = new MessageEvent(message);
                this.dispatcher.insertUnlocked(e);
              }//end of loop
              // Signalled while the lock is still held, as Condition requires. This wakes a worker
              // in await().
              this.condition.signal();
            } finally {
              this.lock.unlock();
            }//end of finally
            moved = true;
          } 
          
          // After a drain, it waits until the pending queue is notified. Otherwise it polls every
          // 50 ms.
          if (moved) {
            this.queue.wait();
          } else {
            this.queue.wait(50);
          }
        } catch (InterruptedException ex) {
          Logger.getLogger(TAG).log(Level.INFO, "The wait() on the MessageQueue was interrupted");
        }//end of try catch
      }//end of synch block
    }//end of loop
  }//end of the run method
  
  @Override
  public void finalize() {
    //Do nothing here
  }//end of finalize
}//end of class
