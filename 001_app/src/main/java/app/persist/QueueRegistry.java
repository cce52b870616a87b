package app.persist;

import app.model.BaseModel;

/**
 * This is for registry which is to be used at top-level, across application , because we need
 * a global place to hold the queue which hold the data / messages to be persisted.
 */



public class QueueRegistry {

	 public static MessageQueue<BaseModel> instance;
	 
	 public synchronized static  MessageQueue<BaseModel> getInstance() {
	  if(QueueRegistry.instance == null) {
	   QueueRegistry.instance = new MessageQueue<BaseModel>();
	  }
	  return QueueRegistry.instance;
	 }
	 

	 
	 public static void enqueue(BaseModel model) {
	  if(instance == null)
	   throw new RuntimeException("Object Not Initialized, have you missed calling getInstance() ?");
	  else
		 synchronized (instance) {
			 	instance.items.add(model);
		 		instance.notify(); // wakes the waiting persistence worker
		}
		
	 }
}
