package app.ui.screens;

import java.util.TimerTask;

public class CountdownTask2 extends TimerTask {

	public final CountdownScreen.CountdownHolder counter;
	
	public CountdownTask2(CountdownScreen.CountdownHolder counter) {
		this.counter = counter;
	}
	
	@Override
	public void run() {
		// Post-decrement publishes the current value and then lowers it, so the first tick shows
		// the starting limit.
		CountdownScreen.CountdownHolder.publish(counter, new Integer[]{counter.progressLimit--});
	}

}
