/*
 * LinearLayout that draws, beneath its child tabs, a colored indicator under the tab at
 * selectedPosition and a full-width bottom border. Whoever drives it sets selectedPosition and
 * positionOffset, and optionally tabColorizer, then triggers a redraw. onDraw slides the
 * indicator's edges and blends its color toward the next tab by the offset. Without a colorizer it
 * falls back to DefaultTabColorizer, which holds a single color.
 */
package com.torrarex.swal.tm.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.torrarex.swal.tm.ui.custom.SlidingTabLayout;

/**
 * Views hold Tab Indicator view
 */
public class TabIndicatorView extends LinearLayout {

    public final int dividerColor;
    public final DefaultTabColorizer defaultColorizer;
    public final int bottomBorderThickness;
    public final Paint bottomBorderPaint;
    public final int selectedIndicatorThickness;
    public final Paint indicatorPaint;
    public SlidingTabLayout.TabColorizer tabColorizer;
    public int selectedPosition;
    public float positionOffset;

    public TabIndicatorView(Context context) {
        super(context, null);
        // ViewGroups skip onDraw by default, and this makes the layout call it.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;
        // Keeps the theme foreground's RGB with alpha 38 out of 255, about 15% opacity.
        dividerColor = Color.argb(38, (themeForegroundColor >> 16) & 0xFF, (themeForegroundColor >> 8) & 0xFF, themeForegroundColor & 0xFF);

        defaultColorizer = new DefaultTabColorizer();
        defaultColorizer.colors = new int[]{0xFF33B5E5};

        // 0.0f times density makes the border zero pixels thick, so the bottom rect in onDraw has
        // no height.
        bottomBorderThickness = (int) (0.0f * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(dividerColor);

        // 3 dp in pixels; e.g. density 2.0 gives 6 px.
        selectedIndicatorThickness = (int) (3 * density);
        indicatorPaint = new Paint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer tabColorizer = this.tabColorizer == null ? defaultColorizer : this.tabColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            // selectedPosition must be a valid child index, since getChildAt returns null
            // otherwise and getLeft would then throw.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolation runs only mid-swipe and only when a next tab exists, so the last tab
            // is drawn at its own bounds.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // Blend the current color towards the next one by the offset
                    float inverseRatio = 1.0f - positionOffset;
                    float red = Color.red(color) * inverseRatio + Color.red(nextColor) * positionOffset;
                    float green = Color.green(color) * inverseRatio + Color.green(nextColor) * positionOffset;
                    float blue = Color.blue(color) * inverseRatio + Color.blue(nextColor) * positionOffset;
                    color = Color.rgb((int) red, (int) green, (int) blue);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // E.g. offset 0.25, current left 0 and next left 200 give left 50.
                left = (int) ((1.0f - positionOffset) * left + positionOffset * nextTitle.getLeft());
                right = (int) ((1.0f - positionOffset) * right + positionOffset * nextTitle.getRight());
            }

            indicatorPaint.setColor(color);
            // The indicator fills the bottom selectedIndicatorThickness pixels of the view between
            // left and right.
            canvas.drawRect(left, height - selectedIndicatorThickness, right, height, indicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
    }

    public static class DefaultTabColorizer implements SlidingTabLayout.TabColorizer {
        public int[] colors;

        @Override
        public final int getIndicatorColor(int position) {
            // Modulo cycles through the array; e.g. with two colors, position 3 gets colors[1].
            return colors[position % colors.length];
        }

    }
}
