/*
 * Click listener for the sort button in an outstanding-list row. It flips the button icon between
 * the ascending and descending sort icons, then asks the fragment, reached through the adapter's
 * listener, to toggle its sort.
 */
package app.ui.screens;

import android.view.View;

import com.torrarex.swal.tm.R;

import app.ui.screens.OutstandingFragment.OutstandingAdapter.BusinessViewHolder;

public class SortToggleClickListener implements View.OnClickListener {

    public final BusinessViewHolder holder;

    public SortToggleClickListener(BusinessViewHolder _holder)
    {
        holder = _holder;
    }

    @Override
    public void onClick(View v)
    {
        // ConstantState is compared rather than the Drawable objects, because getDrawable returns
        // a new object on each call. Drawables from the same resource share a ConstantState. Any
        // icon other than ascending, descending included, becomes ascending.
        if (holder.outstandingsButton.getDrawable().getConstantState()
                .equals(v.getResources().getDrawable(R.drawable.ic_sort_ascending).getConstantState()))
        {
            holder.outstandingsButton.setImageDrawable(v.getResources().getDrawable(R.drawable.ic_sort_descending));
        }
        else
        {
            holder.outstandingsButton.setImageDrawable(v.getResources().getDrawable(R.drawable.ic_sort_ascending));
        }

        // holder.outer.listener must be an OutstandingItemListener, or this cast throws.
        OutstandingItemListener adapterListener = (OutstandingItemListener) holder.outer.listener;
        adapterListener.fragment.toggleSort();
    }
}
