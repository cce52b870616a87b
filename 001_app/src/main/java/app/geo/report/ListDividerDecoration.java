/*
 * Draws a drawable as a horizontal line under each visible row of a RecyclerView, spanning the
 * list's width inside its padding.
 */
package app.geo.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    public Drawable divider;

    public ListDividerDecoration(Context context, int drawableId) {
        // Loaded once, and its intrinsic height sets the divider's thickness.
        divider = androidx.core.content.ContextCompat.getDrawable(context, drawableId);
    }

    // Draws the divider below each child of the list.
    @Override
    public void onDraw(final Canvas canvas, final RecyclerView parent, final RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Each divider starts just below the child's bottom margin and ends one drawable
            // height lower. For example, a child bottom of 100, a margin of 4 and a height of 2
            // give bounds from 104 to 106.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }
}
