package queue;

import app.message.model.MessageEvent;
import app.message.state.MessagePriority;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MessageEventQueue {

	public List<MessageEvent> queue = 
		     new Vector<MessageEvent>();
	/**
	 * A higher priority ordinal sorts first. Equal priorities sort by earlier timestamp first.
	 */
	public Comparator<MessageEvent> comparator = 
		     new Comparator<MessageEvent>() {
			    @Override
			    public int compare(MessageEvent me0, MessageEvent me1) 
			    {		    	   
			    	MessagePriority mp0 = me0.priority;
			    	MessagePriority mp1 = me1.priority;
			    	
			    	//if they are different it sorts based on the priority
			    	if(mp0 != mp1)
			    		return mp1.ordinal() - me0.priority.ordinal();
			    	else
			    	{
			    		//otherwise it sorts based on the arrival order
			    		return (int) (me0.timestamp - me1.timestamp); 
			    	}
			    }
		 };
		 
	public Lock lock = new ReentrantLock();
	public Condition notEmpty = lock.newCondition(); 
	
	public static MessageEventQueue instance;

	/**
	 * A lazily created singleton; synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized MessageEventQueue getInstance()
	{
        if (instance == null)
            instance = new MessageEventQueue();
        return instance;
	}
	
	/**
	 * This method inserts a message in the correct position of the queue. 
	 * The position is computed accordingly to the priority of the message. THe underlying
	 * container adopted is an ordered list.
	 * This is an atomic operation.    
	 * @param me The message event to be inserted.
	 */
	public void enqueue(MessageEvent me)
	{
		lock.lock();
		try{
		   // binarySearch is only valid while queue stays sorted by comparator. A negative result
		   // encodes -(insertion point) - 1, so -3 becomes index 2.
		   int i =
		          Collections.binarySearch(queue, me, comparator);
		   if(i < 0 )
		          i = -i-1;
		   queue.add(i, me);	
		   // Wakes one thread waiting on notEmpty. Signalling requires holding lock, which is
		   // acquired above.
		   notEmpty.signal();
		}
		finally{
		   lock.unlock();
		}		
	}
	
	/**
	 * This method inserts a message in the correct position of the queue. 
	 * The position is computed accordingly to the priority of the message. THe underlying
	 * container adopted is an ordered list.
	 * This is not an atomic operation.    
	 * @param me The message event to be inserted.
	 */
	public void insertUnlocked(MessageEvent me) {
		// The caller must already hold lock; otherwise concurrent inserts can break the sort order
		// that binarySearch relies on.
		int i = Collections.binarySearch(queue, me, comparator);
		if (i < 0)
			i = -i - 1;

		queue.add(i, me);

	}
}
