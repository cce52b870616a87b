/*
 * On each touch, asks the touched view's parent to stop intercepting touch events, then returns
 * false so the view's normal handling continues.
 */
package app.ui.screens;

import android.view.MotionEvent;
import android.view.View;

public class DisallowInterceptTouchListener implements View.OnTouchListener {

	public DisallowInterceptTouchListener(RetailerVisitFragment controller) {
		super();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}

}
