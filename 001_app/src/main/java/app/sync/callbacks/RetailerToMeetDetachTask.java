package app.sync.callbacks;

import app.model.ModelList;

/**
 * Runnable that detaches a RetailerToMeetSyncCallback from a ModelList. That callback starts it on
 * a new thread after the last batch of UpRetailerList has loaded.
 */
public class RetailerToMeetDetachTask implements Runnable {

	public final RetailerToMeetSyncCallback callback;
	public final ModelList list;
	
	public RetailerToMeetDetachTask(RetailerToMeetSyncCallback callback, ModelList list){
		this.callback = callback;
		this.list = list;
	}
	
	@Override
	public void run() {
		list.detach(callback);
	}
}
