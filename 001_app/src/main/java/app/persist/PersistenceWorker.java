package app.persist;

import app.crash.Logger2;
import app.model.BaseModel;

import java.sql.SQLException;

/**
 * Drains the shared queue, persisting each queued model in turn and waiting while the queue is empty.
 */

public class PersistenceWorker implements Runnable {

	public static final String LOG_TAG = PersistenceWorker.class.getSimpleName();
	public MessageQueue<BaseModel> queue = QueueRegistry.getInstance();
	
	public PersistenceWorker() {
		
	}
	

	@Override
	public void run() {
		while(true) {
		BaseModel item;
		// The queue is locked only to take an item, so that producers are not held up by a save.
		synchronized (this.queue) {
		if(this.queue.items.isEmpty()) {
			try {
				this.queue.wait();
			} catch (InterruptedException e) {
				Logger2.error(PersistenceWorker.LOG_TAG, "Failed holding the wait state of message queue." );
				Logger2.error(PersistenceWorker.LOG_TAG, e);
				break;
			}
			Logger2.debug(PersistenceWorker.LOG_TAG, "Saving Thread WOKE UP !!");
			// A wake-up may come without an item (a spurious one), so the queue is checked again.
			continue;
		}
		
			item = this.queue.items.remove(0);
		}
			try {
				item.persist();
				Logger2.debug(PersistenceWorker.LOG_TAG, "persisting = " +  item.getClass().getSimpleName() + " with id = " + item.getId());
			} catch (SQLException e) {
				Logger2.error(PersistenceWorker.LOG_TAG, e);
			}
			
		  } 
				
	}

}
