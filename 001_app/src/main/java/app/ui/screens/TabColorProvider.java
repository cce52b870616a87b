package app.ui.screens;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.ui.ReportActivity;
import com.torrarex.swal.tm.ui.custom.SlidingTabLayout;

public class TabColorProvider
        implements SlidingTabLayout.TabColorizer {
    public final ReportActivity activity;

    public TabColorProvider(ReportActivity paramReportActivity) {
        this.activity = paramReportActivity;
    }

    @Override
    public int getIndicatorColor(int paramInt) {
        // Every tab gets the same colorPrimary indicator, whatever its position.
        return this.activity.getResources().getColor(R.color.colorPrimary);
    }
}
