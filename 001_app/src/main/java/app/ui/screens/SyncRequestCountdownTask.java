/*
 * Timer tick that publishes the counter's current progressLimit and then decrements it, so each
 * tick counts down by one.
 */
package app.ui.screens;

import java.util.TimerTask;

public class SyncRequestCountdownTask extends TimerTask {

	public final SyncService.SyncRequestTask counter;
	
	public SyncRequestCountdownTask(SyncService.SyncRequestTask counter) {
		this.counter = counter;
	}
	
	@Override
	public void run() {
		SyncService.SyncRequestTask.publish(counter, new Integer[]{counter.progressLimit--});
	}

}
