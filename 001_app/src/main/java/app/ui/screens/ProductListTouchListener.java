/*
 * On each touch, lets the parent of the product list view intercept touch events again by passing
 * false, and returns false so the touch is not consumed.
 */
package app.ui.screens;

import android.view.MotionEvent;
import android.view.View;

import com.torrarex.swal.tm.R;

public class ProductListTouchListener implements View.OnTouchListener {

	public final RetailerVisitFragment fragment;

	public ProductListTouchListener(RetailerVisitFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		fragment.getActivity().findViewById(R.id.lst_product_data).getParent()
				.requestDisallowInterceptTouchEvent(false);
		return false;
	}

}
