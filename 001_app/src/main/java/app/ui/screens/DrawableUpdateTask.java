package app.ui.screens;

/**
 * Refreshes the distributor list and, only when state is -1 and a drawable id other than -1 is
 * given, sets that drawable at the right of the sort button.
 */
public class DrawableUpdateTask implements Runnable {

    public final DistributorScreen.DistributorList holder;
    public final int state, drawableRes;

    public DrawableUpdateTask(final DistributorScreen.DistributorList holder, final int state, final int drawableRes) {
        this.holder = holder;
        this.state = state;
        this.drawableRes = drawableRes;
    }

    @Override
    public void run() {
        if (holder.outer.adapter != null) {
            holder.outer.adapter.setItems(holder.outer.distributors);
        }
        if (state == -1 && drawableRes != -1) {
            holder.outer.sortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, holder.outer.getResources().getDrawable(drawableRes), null);
        }
    }
}
