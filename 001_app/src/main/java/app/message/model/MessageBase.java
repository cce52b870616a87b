package app.message.model;

import com.torrarex.android.customidgenerator.CustomIdRange;
import com.torrarex.android.customidgenerator.IdGenerator;

import app.idgen.CustomIdGenerator;
import app.idgen.FutureBlockCreator;
import app.idgen.IdRangeUpdater;
import app.message.state.DeliveryOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Two messages are equal when their runtime class and transactionId match; hashCode uses the same
 * id.
 */
public abstract class MessageBase implements Serializable{

    public static final long serialVersionUID = 1L;

    public DeliveryOrder order;
    public long creationTime;
    public long transactionId;
    public List<MessageDependency> dependencies=new ArrayList<MessageDependency>();

    /**
     * Must be assigned before allocateIds is called; its first range supplies the ids.
     */
    public static CustomIdGenerator store;
    
    public MessageBase(){
        creationTime=new Date().getTime();
        order=DeliveryOrder.PARALLEL;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null){
            return false;
        }
        if (getClass() != obj.getClass()){
            return false;
        }
        MessageBase other = (MessageBase) obj;
        return (this.transactionId == other.transactionId);
    }

    /**
     * Blocks until a range is available, polling every 500 ms; an interrupt is logged, the
     * interrupt flag is restored and the wait ends, as it does when loading the range failed. The
     * next id comes from the first range and is recorded there as used.
     */
    public void allocateIds(){
    	this.transactionId = nextTransactionId();
    }

    // One caller at a time, so two messages made at once on different threads never share an id.
    private static synchronized long nextTransactionId(){
    	boolean allocated = false;
    	while(!allocated){
    		if (!store.ranges.isEmpty()){
    			allocated = true;
    		} else if (store.initError != null) {
    			// no range will ever arrive once loading it failed
    			throw new IllegalStateException("The id range could not be loaded", store.initError);
    		} else {
    			try {
    				Thread.sleep(500);
    			} catch (InterruptedException e) {
    				Logger.getLogger(IdGenerator.class.getName()).log(Level.INFO,
    						"Thread interrupted while waiting to get the block"
    								+ " from the block list");
    				Thread.currentThread().interrupt();
    				throw new IllegalStateException("Interrupted while waiting for an id block", e);
    			}
    		}
    	}

    	long nextId, endingId;
    	CustomIdRange block = store.ranges.get(0);
    	nextId = store.computeStartingId(block);
    	endingId = block.endingId;
    	List<CustomIdRange> list = store.ranges;
    	long maxId = store.maxId;

    	block.usedLargestId = nextId;


    	// With only one range left, a replacement is fetched on a separate thread at priority 3,
    	// below Thread.NORM_PRIORITY.
    	if (list.size() == 1){

    		IdRangeUpdater ranUpdater = new
    				IdRangeUpdater(block);

    		Thread newRangeFetcher = new Thread(ranUpdater);
    		newRangeFetcher.setPriority(3);
    		newRangeFetcher.start();
    	}

    	// The id equal to endingId is the last one, so the range is dropped. With an endingId of
    	// 1000, the extension starts when nextId is 980.
    	if (nextId == endingId){
    		list.remove(0);
    	}

    	// Start preparing the next block shortly before the current one runs out
    	else if( (nextId + 20) >= endingId && !block.requested) {
    		block.requested = true;
    		FutureBlockCreator stretchIdRange = new FutureBlockCreator(block, maxId, list);
    		Thread newRangeFetcher = new Thread(stretchIdRange);
    		newRangeFetcher.setPriority(3);
    		newRangeFetcher.start();
    	}

    	return nextId;
    }

    /**
     * Returns true when there are no dependencies.
     */
    public synchronized boolean allDependenciesMet() {
    	for(MessageDependency d:dependencies){
    		if(!d.satisfied) {
    			return false;
    		}
    	}
    	return true;
    }
    
    @Override
    public int hashCode() {
        // Truncates the id to 32 bits, so ids 5 and 5 + 2^32 share a hash but are not equal.
        return (int) this.transactionId; 
    }

    public boolean hasDependency(MessageBase message) {
    	for(MessageDependency d:dependencies){
    		if(d.message.equals(message))
    			return true;
    	}
    	return false;
    }
}
