/*
 * Final handling for a message the server has executed: the message leaves the internal queue and
 * is destroyed, and then queued messages waiting on it are released. Releasing a message marks its
 * matching dependency satisfied and saves it. Once every dependency is met, headers and REST
 * parameters still pending are pulled from the responder into its cache, and then that message's
 * own removeFromQueue runs its current state's handler.
 */
package app.message.model;

import app.messaging.ReliableMessenger;
import app.message.rest.RestMessage;
import queue.PriorityList;
import app.message.state.DeliveryOrder;
import app.message.state.MessageState;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExecutedState extends OutMessageState {

	public static final long serialVersionUID = 1L;

	public ExecutedState() {
		super(MessageState.EXECUTED);
	}

	@Override
	public void handle(OutMessage ctx) {
		ReliableMessenger rm = ReliableMessenger.getInstance();
		PriorityList queue = rm.internalQueue.queue;
		PriorityList waitQueue = rm.internalQueue.waitingQueue;
		
		queue.items.remove(ctx);

		MessageQueue repo;
		repo = MessageQueue.getInstance();
		repo.destroy(ctx);
		OutMessage last = null;
		PriorityList.Cursor it = queue.iterator();
		while(it.hasNext()){
			OutMessage m=it.next();
			if(last==null){
				if(m.order==DeliveryOrder.SEQUENTIAL_BY_TIME){
					// Only the head of the queue gets this check: a time-ordered message still in
					// INIT or READY_TO_BE_SENT (ordinals 0 and 1) is handed to its state's
					// handler.
					if(m.getState().state.ordinal()<2 ) m.removeFromQueue();
				}
				last=m;
			}
			if(m.order==DeliveryOrder.MESSAGE_DEPENDANCY 
					&& m.hasDependency(ctx)){
				
				for (MessageDependency d:m.dependencies){
					if (d.message.equals(ctx)){


						d.satisfied = true;
						try {

							m.saveToDatabase();

						} catch (Exception e){
							String msg = "Error in updating " +
									"the out message object " 
									+ m;
							Logger.getLogger(ExecutedState.class.getName()).log(Level.SEVERE, msg, e);
						}
						// Only the first dependency on this message is marked.
						break;
					}
				}
				
				if(m.allDependenciesMet()){
					synchronized(m){
					if(m.responder!=null){
						HashMap<String, HashMap<String,Object>> res=new
								 HashMap<String,HashMap<String,Object>>();
						if(!m.flags.get("resource")){
							HashMap<String,Object> resources=m.responder.getHeaders(m);
							if(resources!=null){
								// The flag stays false only when the responder returned data, and
								// that data goes into the cache map.
								m.setFlag("resource", resources.isEmpty());
								if(!resources.isEmpty()) res.put("resource",resources);
							}
						}
						if(m instanceof RestMessage && !((RestMessage) m).flags.get("body")){
							HashMap<String,Object> data=m.responder.getParameters(m);
							if(data!=null){
								m.setFlag("body", data.isEmpty());
								if(!data.isEmpty()) res.put("body",data);
							}
						}
						m.responder.setCache(res);
					}
					}
					m.removeFromQueue();
				}
			}
		}
	}
}
