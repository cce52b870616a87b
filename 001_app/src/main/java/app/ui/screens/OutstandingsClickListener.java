package app.ui.screens;

import android.view.View;

/**
 * The outstanding amount column button: toggles the amount sort.
 */
public class OutstandingsClickListener implements View.OnClickListener {

    public final OutstandingFragment fragment;

    public OutstandingsClickListener(OutstandingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleSort();
    }
}
