/*
 * Draws a horizontal line split at the progress point, with the percentage text in a gap between
 * the thicker blue reached part and the grey unreached part. setMax and setProgress keep the
 * values in range and trigger a redraw. onMeasure sizes the height to the text, and onDraw lays
 * out line, text and line from left to right.
 */
package com.torrarex.swal.tm.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar with the percentage written at the end of the reached part.
 */
public class NumberProgressBar extends View {

    /**
     * Always above zero because setMax ignores zero and negative values, so the divisions in
     * onDraw cannot divide by zero.
     */
    public int max = 100;
    /**
     * Clamped to 0..max by setProgress; setMax does not clamp it again.
     */
    public int progress;
    public final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.rgb(66, 145, 241));
        reachedPaint.setStrokeWidth(3 * density);
        unreachedPaint.setColor(Color.rgb(204, 204, 204));
        unreachedPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.rgb(66, 145, 241));
        textPaint.setTextSize(12 * density);
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the text's ascent-to-descent span plus vertical padding; resolveSize lets an
        // exact or at-most height spec override it, while the width follows the parent's spec.
        int height = (int) (textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Multiplying before dividing keeps integer precision: progress 1 of max 3 gives 100 / 3 =
        // 33, shown as "33%".
        String text = progress * 100 / max + "%";
        float textWidth = textPaint.measureText(text);
        float gap = textPaint.getTextSize() / 3;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float y = getHeight() / 2f;
        // The track leaves out the text width and one gap on each side, so at full progress the
        // text still ends at right. Example: width 300, no padding, text 30, gap 4 gives a 262 px
        // track, and 50% puts reachedEnd at 131.
        float reachedEnd = left + (right - left - textWidth - 2 * gap) * progress / max;
        // At 0% no reached line is drawn and the text starts one gap from the left edge.
        if (reachedEnd > left) {
            canvas.drawLine(left, y, reachedEnd, y, reachedPaint);
        }
        // Moving the baseline by half of (descent + ascent), which is negative, centres the text
        // vertically on y.
        canvas.drawText(text, reachedEnd + gap, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = reachedEnd + textWidth + 2 * gap;
        // At 100% unreachedStart equals right, so no grey line is drawn.
        if (unreachedStart < right) {
            canvas.drawLine(unreachedStart, y, right, y, unreachedPaint);
        }
    }
}
