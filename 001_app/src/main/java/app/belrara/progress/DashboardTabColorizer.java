package app.belrara.progress;

import android.app.Activity;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.ui.custom.SlidingTabLayout;

public class DashboardTabColorizer implements SlidingTabLayout.TabColorizer {
    public final Activity activity;

    public DashboardTabColorizer(Activity dashboardActivity) {
        this.activity = dashboardActivity;
    }

    @Override
    public int getIndicatorColor(int position) {
        return activity.getResources().getColor(R.color.white_ffffff);
    }
}
