/*
 * RecyclerView adapter that shows filter options as rows with a title and a checkbox, each bound
 * from a FilterOption's label and selected flag. A row click flips an option's selected flag and
 * redraws, but only when listener is set. The click goes through the listener, cast to
 * FilterActivityListener, to reach the activity's valueAdapter, so it toggles that adapter's item
 * at the clicked position.
 */
package com.torrarex.swal.tm.ui.filter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentActivity;

import com.torrarex.swal.tm.R;

import com.torrarex.swal.tm.ui.filter.FilterActivityListener;
import com.torrarex.swal.tm.ui.filter.model.FilterOption;

import java.util.ArrayList;

public class FilterCheckAdapter extends RecyclerView.Adapter {

    /**
     * Stays null until set from outside; while it is null, row clicks do nothing.
     */
    public CheckSelectionListener listener;
    public final FragmentActivity context;
    public final ArrayList<FilterOption> items;
    public final int viewMode;
    public final int layoutResId;

    public FilterCheckAdapter(FragmentActivity context, int layoutResId, ArrayList<FilterOption> objects, int viewMode) {
        this.context = context;
        this.items = objects;
        this.layoutResId = layoutResId;
        this.viewMode = viewMode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        CheckItemViewHolder holder = (CheckItemViewHolder) viewHolder;
        holder.titleView.setText(items.get(position).label);
        // The checkbox only mirrors the model, taking its state from selected on every bind, so
        // recycled rows never keep a stale check.
        holder.checkBox.setChecked(items.get(position).selected);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new CheckItemViewHolder(view, viewMode);
    }

    public class CheckItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public CheckBox checkBox;

        public CheckItemViewHolder(View itemView, int viewMode) {
            super(itemView);
            itemView.setOnClickListener(this);
            titleView = (TextView) itemView.findViewById(R.id.txt_item_list_title);
            checkBox = (CheckBox) itemView.findViewById(R.id.chk_select);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                int pos = getLayoutPosition();
                // Throws ClassCastException if listener is any other CheckSelectionListener.
                FilterActivityListener fa = (FilterActivityListener)listener;
                FilterCheckAdapter adapter = fa.activity.valueAdapter;
                // Toggle the clicked option
                if (pos != RecyclerView.NO_POSITION) {
                    adapter.items.get(pos).selected = !adapter.items.get(pos).selected;
                    // notifyDataSetChanged rebinds every row, so the checkbox redraws from the
                    // flipped flag.
                    adapter.notifyDataSetChanged();
                }

            }
        }
    }

    public interface CheckSelectionListener {
    }
}
