/*
 * Gives the sliding tab strip a white indicator at every position, reading the color resource
 * through the activity each time it is asked.
 */
package app.belrara.fragment;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.ui.custom.SlidingTabLayout;

public class WhiteTabColorizer implements SlidingTabLayout.TabColorizer {
    public final BelraRaTabActivity activity;

    public WhiteTabColorizer(BelraRaTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getIndicatorColor(int position) {
        return activity.getResources().getColor(R.color.white_ffffff);
    }
}
