/*
 * Tab colorizer that gives every tab the same white indicator, whatever the position, reading the
 * color from the fragment's resources on each call.
 */
package app.ui.screens;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.ui.custom.SlidingTabLayout;

public class TabIndicatorColorizer implements SlidingTabLayout.TabColorizer {

	public final ViewDistributorFragment context;
	
	public TabIndicatorColorizer(ViewDistributorFragment context) {
		this.context = context;
	}

	@Override
	public int getIndicatorColor(int position) {
		return context.getResources().getColor(R.color.white_ffffff);
	}

}
