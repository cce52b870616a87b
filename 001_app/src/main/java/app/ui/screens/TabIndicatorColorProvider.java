/*
 * Tab colorizer that ignores position and returns the primary color, so every tab indicator looks
 * the same.
 */
package app.ui.screens;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.ui.custom.SlidingTabLayout.TabColorizer;

public class TabIndicatorColorProvider implements TabColorizer {
	public final PerformanceDashboardActivity host;

	public TabIndicatorColorProvider(PerformanceDashboardActivity host) {
		this.host = host;

	}

	@Override
	public int getIndicatorColor(int position) {
		return host.getResources().getColor(R.color.colorPrimary);
	}

}
