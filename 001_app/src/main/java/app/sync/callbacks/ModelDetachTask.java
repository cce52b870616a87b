/*
 * Runnable that detaches a MonthlyPlanStatusSync observer from a single BaseModel. This lets the
 * detach run on another thread.
 */
package app.sync.callbacks;

import app.model.BaseModel;

public class ModelDetachTask implements Runnable {

	public final MonthlyPlanStatusSync listener;
	public final BaseModel model;
	
	public ModelDetachTask(MonthlyPlanStatusSync listener, BaseModel model){
		this.listener = listener;
		this.model = model;
	}
	
	@Override
	public void run() {
		model.detach(listener);
	}
}
