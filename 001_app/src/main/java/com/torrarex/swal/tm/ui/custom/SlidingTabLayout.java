/*
 * A horizontal scroll view holding one TabIndicatorView strip, which gets one bold TextView title
 * for each adapter page. setViewPager attaches a single internal listener to the pager. That
 * listener moves the strip's indicator and scrolls the row as the pager scrolls, marks the
 * selected title, and passes every event on to the optional outside listener. Titles are built
 * once for each setViewPager call, so distributeEvenly and the title colour must be set before it,
 * and an adapter change needs another call.
 */
package com.torrarex.swal.tm.ui.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torrarex.swal.tm.ui.widgets.TabIndicatorView;

/**
 * A scrollable row of tab titles for a ViewPager, one per page, with an underline under the
 * current page (drawn by TabIndicatorView) that follows the pager's scrolling. Tapping a title
 * shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** Colour of the underline under the tab at a position. */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * The scroll view's only child; its children are the title TextViews in page order, so a
     * child's index equals its page position.
     */
    private final TabIndicatorView tabStrip;
    private ViewPager viewPager;
    /**
     * Outside listener that receives every pager event after this view handles it; null means
     * none.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private final InternalPageChangeListener internalPageChangeListener = new InternalPageChangeListener();
    private boolean distributeEvenly;
    /**
     * titleColorSet records whether a colour was given; any int, 0 included, is a valid colour, so
     * titleColor alone could not mean "unset". When it is false the titles keep their default text
     * colour.
     */
    private int titleColor;
    private boolean titleColorSet;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the full width when the titles are narrower, which lets the
        // even-distribution weights fill the row.
        setFillViewport(true);
        tabStrip = new TabIndicatorView(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        // Takes effect with a redraw alone; the titles are not rebuilt.
        tabStrip.tabColorizer = tabColorizer;
        tabStrip.invalidate();
    }

    /** When set, the titles share the width equally instead of taking their own widths. */
    public void setDistributeEvenly(boolean distributeEvenly) {
        // Read only in populateTabStrip, so it affects titles built by a later setViewPager call.
        this.distributeEvenly = distributeEvenly;
    }

    public void setTitleColor(int color) {
        titleColor = color;
        titleColorSet = true;
        // Casting each child is valid because populateTabStrip adds only TextViews; titles built
        // later also get the colour through titleColorSet.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTextColor(color);
        }
    }

    /** Also told of the pager's page changes. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** Builds one title per page of the pager's adapter and follows the pager from now on. */
    public void setViewPager(ViewPager pager) {
        // The old titles and the old pager's listener are removed first, so a previous pager no
        // longer drives this strip; passing null leaves the row empty and unattached.
        tabStrip.removeAllViews();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(internalPageChangeListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(internalPageChangeListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        // With no adapter the strip stays empty, but the listener is already attached.
        if (adapter == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // 16 dp of padding on every side, for example 32 px at density 2.
        int padding = (int) (16 * density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setAllCaps(true);
            tab.setPadding(padding, padding, padding, padding);
            tab.setText(adapter.getPageTitle(i));
            if (titleColorSet) {
                tab.setTextColor(titleColor);
            }
            // With even distribution each title gets width 0 and weight 1, so all titles share the
            // row equally; otherwise each title takes its own width.
            LinearLayout.LayoutParams params = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A final copy of i is captured so each title opens its own page.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab, params);
            // Sets the starting selection from the pager's current page; onPageSelected keeps it
            // up to date afterwards.
            tab.setSelected(i == viewPager.getCurrentItem());
        }
    }

    /**
     * HorizontalScrollView.scrollTo clamps x to the scrollable range, so tabs near the end stop at
     * the row's right edge; a position with no title is ignored.
     */
    private void scrollToTab(int position, int positionOffset) {
        View selected = tabStrip.getChildAt(position);
        if (selected != null) {
            scrollTo(selected.getLeft() + positionOffset, 0);
        }
    }

    /**
     * The strip reads the position and fraction when drawing the indicator; invalidate makes it
     * repaint.
     */
    private void onPageMoved(int position, float positionOffset) {
        tabStrip.selectedPosition = position;
        tabStrip.positionOffset = positionOffset;
        tabStrip.invalidate();
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last scroll state reported by the pager, read by onPageSelected.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Pages beyond the built titles, for example after the adapter grew, are ignored and
            // are not forwarded either.
            if (position >= tabStrip.getChildCount()) {
                return;
            }
            onPageMoved(position, positionOffset);
            View selected = tabStrip.getChildAt(position);
            // The fraction scales by the current title's width: halfway past a 200 px title
            // scrolls the row 100 px past that title's left edge.
            scrollToTab(position, selected != null ? (int) (positionOffset * selected.getWidth()) : 0);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle, onPageScrolled already moves the indicator, so the
            // indicator and scroll are set here directly only when the pager is idle.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                onPageMoved(position, 0f);
                scrollToTab(position, 0);
            }
            // Exactly one title is marked selected, the one whose index matches the new page.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }
}
