/*
 * Runnable that detaches a MonthlyPlanStatusSync observer from a ModelList. This lets the detach
 * run on another thread.
 */
package app.sync.callbacks;

import app.model.ModelList;

public class ListenerDetachTask implements Runnable {

	public final MonthlyPlanStatusSync listener;
	public final ModelList list;
	
	public ListenerDetachTask(MonthlyPlanStatusSync listener, ModelList list){
		this.listener = listener;
		this.list = list;
	}
	
	@Override
	public void run() {
		list.detach(listener);
	}
}
