/*
 * Gives SlidingTabLayout its tab indicator color: the white color resource, read through the
 * dashboard activity's resources for every tab position.
 */
package app.belrara.progress;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.ui.custom.SlidingTabLayout;

public class DashboardTabColorizer implements SlidingTabLayout.TabColorizer {
    public final DashboardActivity activity;

    public DashboardTabColorizer(DashboardActivity dashboardActivity) {
        this.activity = dashboardActivity;
    }

    @Override
    public int getIndicatorColor(int position) {
        return activity.getResources().getColor(R.color.white_ffffff);
    }
}
