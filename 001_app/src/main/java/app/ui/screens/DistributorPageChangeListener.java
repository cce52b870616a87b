package app.ui.screens;

import androidx.viewpager.widget.ViewPager;

import com.torrarex.swal.tm.ui.BaseDistributorActivity_;

public class DistributorPageChangeListener implements ViewPager.OnPageChangeListener
{

    public final ViewDistributorFragment fragment;

    public DistributorPageChangeListener(ViewDistributorFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    /**
     * Each page change flips searchAllowed and rebuilds the options menu, so the menu alternates
     * with every selection. The host must be a BaseDistributorActivity_.
     */
    @Override
    public void onPageSelected(int position)
    {
        BaseDistributorActivity_ activity = (BaseDistributorActivity_)fragment.getActivity();
        activity.searchAllowed = !activity.searchAllowed;
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

}
