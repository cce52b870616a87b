/*
 * Reacts to ViewPager page selection for BelraRaTabActivity. Outside edit mode it records the new
 * tab, loads that tab's month into its fragment and snapshots the loaded plans. hasUnsavedBelraRa
 * and onBackPressed later compare against that snapshot. In edit mode the pager is moved back to
 * the saved tab and the tab strip hidden, so the edited tab stays in place.
 */
package app.belrara.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.report2.DateUtils;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final BelraRaTabActivity activity;

    public PageChangeListener(BelraRaTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }

    @Override
    public void onPageSelected(int position) {

        String periodCode = "";

        if (!activity.editMode) {
            // In edit mode currentTab keeps the tab being edited, and setCurrentItem below returns
            // the pager to it.
            this.activity.currentTab = position;
        }

        this.activity.invalidateOptionsMenu();

        activity.viewPager.setCurrentItem(activity.currentTab);

        if (activity.editMode) {
            activity.tabLayout.setVisibility(View.GONE);
            return;
        }

        switch (position) {
            case 0:
                periodCode = DateUtils.getPeriodCodeLate();
                long previousMonthStart = DateUtils.getPreviousMonthStartMillis();
                int previousMonth = DateUtils.getMonthFromMillis(previousMonthStart);
                int previousYear = DateUtils.getYearFromMillis(previousMonthStart);
                activity.previousFragment.title = periodCode;
                activity.previousFragment.loadPeriod(previousMonth, previousYear);
                // The snapshot is taken right after loading, so the freshly loaded list counts as
                // unchanged until edited.
                activity.previousFragment.belraRaService.snapshotPlans(activity.previousFragment.beatPlans);
                break;
            case 1:
                periodCode = DateUtils.getPeriodCodeEarly();
                long currentMonthStart = DateUtils.getCurrentMonthStartMillis();
                int currentMonth = DateUtils.getMonthFromMillis(currentMonthStart);
                int currentYear = DateUtils.getYearFromMillis(currentMonthStart);
                activity.currentFragment.loadPeriod(currentMonth, currentYear);
                activity.currentFragment.title = periodCode;
                activity.currentFragment.belraRaService.snapshotPlans(activity.currentFragment.beatPlans);
                break;
        }

        if (activity.editMode) {
            activity.tabLayout.setVisibility(View.GONE);
        } else {
            activity.tabLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
