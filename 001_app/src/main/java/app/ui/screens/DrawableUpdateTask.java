/*
 * Refreshes an OutstandingFragment's adapter with its distributors and, when state is -1 and a
 * drawable id is given, puts that drawable on the right side of the sort button. It touches views,
 * so it must run on the UI thread.
 */
package app.ui.screens;

public class DrawableUpdateTask implements Runnable {

    public final OutstandingFragment.DistributorList holder;
    public final int state, drawableRes;

    public DrawableUpdateTask(final OutstandingFragment.DistributorList holder, final int state, final int drawableRes) {
        this.holder = holder;
        this.state = state;
        this.drawableRes = drawableRes;
    }

    @Override
    public void run() {
        if (holder.outerFragment().adapter != null) {
            holder.outerFragment().adapter.setItems(holder.outerFragment().distributors);
        }
        if (state == -1 && drawableRes != -1) {
            holder.outerFragment().sortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, holder.outerFragment().getResources().getDrawable(drawableRes), null);
        }
    }
}
