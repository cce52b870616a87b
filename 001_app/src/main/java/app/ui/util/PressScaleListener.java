/*
 * Touch listener that shrinks a view to 90% over 70 ms on press and restores full size on release
 * or cancel. It returns false, so the view's own click handling still receives the events.
 */
package app.ui.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class PressScaleListener implements View.OnTouchListener {
	public static final AccelerateInterpolator showInterpolator = new AccelerateInterpolator();
	public static final DecelerateInterpolator pressInterpolator = new DecelerateInterpolator();

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// Decelerating into the press and accelerating back out gives a quick push-down and a
			// crisp release.
			view.animate().setDuration(70).scaleX(0.9F).scaleY(0.9F).setInterpolator(pressInterpolator);
			break;
		case MotionEvent.ACTION_UP:
		// Cancel shares the release path, so a gesture that leaves the view does not leave it
		// shrunk.
		case MotionEvent.ACTION_CANCEL:
			view.animate().setDuration(70).scaleX(1.0F).scaleY(1.0F).setInterpolator(showInterpolator);
			break;
		}
		return false;
	}
}
