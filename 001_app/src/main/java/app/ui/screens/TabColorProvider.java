/*
 * Supplies the sliding tab strip's indicator color. The position is ignored, so every tab gets the
 * primary color read from the report activity's resources.
 */
package app.ui.screens;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.ui.ReportActivity;
import com.torrarex.swal.tm.ui.custom.SlidingTabLayout;

public class TabColorProvider
        implements SlidingTabLayout.TabColorizer {
    public final ReportActivity activity;

    public TabColorProvider(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getIndicatorColor(int position) {
        return this.activity.getResources().getColor(R.color.colorPrimary);
    }
}
