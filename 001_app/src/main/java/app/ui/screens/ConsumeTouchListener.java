/*
 * Touch listener that consumes every touch on the view it is attached to.
 */
package app.ui.screens;

import android.view.MotionEvent;
import android.view.View;

public class ConsumeTouchListener implements View.OnTouchListener
{
    public final VillageDialogHost fragment;

    public ConsumeTouchListener(VillageDialogHost frag)
    {
        fragment = frag;
    }

    /**
     * Returning true stops the view's own onTouchEvent from running, so the view's normal click
     * and focus handling is skipped.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Consume the touch event.
        return true;
    }
}
