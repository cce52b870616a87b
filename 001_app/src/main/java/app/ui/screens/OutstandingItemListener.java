package app.ui.screens;

/**
 * The outstanding list's listener: holds the fragment, which a row tap opens the distributor view
 * from and the header's sort button sorts.
 */
public class OutstandingItemListener implements OutstandingFragment.OutstandingAdapter.ItemListener {

    public final OutstandingFragment fragment;

    public OutstandingItemListener(OutstandingFragment fragment) {
        this.fragment = fragment;
    }
}
