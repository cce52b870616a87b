/*
 * RecyclerView adapter for the filter's group tabs, each bound from a FilterGroup. Binding marks
 * the row selected from the group's flag and, for groups named "Duration" and "Status", sets a top
 * icon and that text; other names keep whatever the recycled view last showed. A row click, when
 * listener is set, casts it to FilterActivity.FilterActivityOptionListener, calls
 * FilterActivity.onValueTabClick with the position and view, then asks the activity's
 * categoryAdapter to select that position. setSelectedPosition keeps at most one group selected.
 */
package com.torrarex.swal.tm.ui.filter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentActivity;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.ui.customfilter.FilterActivity;

import com.torrarex.swal.tm.ui.filter.model.FilterGroup;

import java.util.ArrayList;

public class FilterOptionAdapter extends RecyclerView.Adapter {

    public OptionSelectionListener listener;
    public final FragmentActivity context;
    public ArrayList<FilterGroup> items;
    public final int layoutResId;

    public FilterOptionAdapter(FragmentActivity context, int layoutResId, ArrayList<FilterGroup> objects) {
        this.context = context;
        this.items = objects;
        this.layoutResId = layoutResId;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        FilterOptionViewHolder holder = (FilterOptionViewHolder) viewHolder;
        // Sets the root's selected state both ways from the group flag, so a recycled row doesn't
        // keep a stale highlight.
        if (items.get(position).selected) { holder.rootView.setSelected(true); }
        else { holder.rootView.setSelected(false); }
        // Both branches set the same icon and text, so titleView's own selected state doesn't
        // change the outcome.
        if (holder.titleView.isSelected())
        {
            if(items.get(position).name.equals("Duration") )
            {
                // The icon goes in the top slot of the four compound drawables, and 0 leaves a
                // slot empty.
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_duration, 0, 0);
                holder.titleView.setText("Duration");
            } else if(items.get(position).name.equals("Status") )
            {
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_status, 0, 0);
                holder.titleView.setText("Status");
            }
        }
        else
        {
            if(items.get(position).name.equals("Duration") )
            {
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_duration, 0, 0);
                holder.titleView.setText("Duration");
            } else if(items.get(position).name.equals("Status") )
            {
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_status, 0, 0);
                holder.titleView.setText("Status");

            }
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new FilterOptionViewHolder(view);
    }

    public class FilterOptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public View rootView;

        public FilterOptionViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            titleView = (TextView) itemView.findViewById(R.id.txt_item_list_title);
            rootView = itemView;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // pos may be NO_POSITION; setSelectedPosition then clears every group without
                // refreshing.
                int pos = getLayoutPosition();
                // Throws ClassCastException if listener is any other OptionSelectionListener.
                final FilterActivity.FilterActivityOptionListener optionListener=(FilterActivity.FilterActivityOptionListener)listener;
                FilterActivity.onValueTabClick(optionListener.filterActivity, pos,view);
                // Selection is updated on whatever adapter the activity holds as categoryAdapter.
                optionListener.filterActivity.categoryAdapter.setSelectedPosition(pos);
            }
        }
    }

    public interface OptionSelectionListener {

    }

    /**
     * Clears every group's flag before setting the one at pos, so at most one stays selected; e.g.
     * with three groups and pos 1, the flags end as false, true, false.
     */
    public void setSelectedPosition(int pos) {
        for (FilterGroup optionItem : items) {
            optionItem.selected = false;
        }
        // NO_POSITION leaves all groups unselected and skips the refresh. A position outside items
        // throws.
        if (pos != RecyclerView.NO_POSITION) {
            items.get(pos).selected = true;
            notifyDataSetChanged();
        }
    }
}
