package app.ui.screens;

import android.view.MotionEvent;
import android.view.View;

import com.torrarex.swal.tm.R;

/**
 * Lets the product list's parent intercept touches again. Returns false so the touched view still
 * gets the event.
 */
public class ProductListTouchListener implements View.OnTouchListener {

	public final RetailerVisitFragment activity;

	public ProductListTouchListener(RetailerVisitFragment controller) {
		this.activity = controller;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.getActivity().findViewById(R.id.lst_product_data).getParent()
				.requestDisallowInterceptTouchEvent(false);
		return false;
	}

}
