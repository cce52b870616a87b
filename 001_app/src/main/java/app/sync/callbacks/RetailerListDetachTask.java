/*
 * Runnable that detaches a RetailerSyncCallback from a ModelList. RetailerSyncCallback starts it
 * on a new thread once the retailer list reports its last batch.
 */
package app.sync.callbacks;

import app.model.ModelList;

public class RetailerListDetachTask implements Runnable {

	public final RetailerSyncCallback listener;
	public final ModelList list;
	
	public RetailerListDetachTask(RetailerSyncCallback listener, ModelList list){
		this.listener = listener;
		this.list = list;
	}
	
	@Override
	public void run() {
		list.detach(listener);
	}
}
