/*
 * Marker listener that holds the filter activity so FilterCheckAdapter's row clicks can cast it
 * back and reach that activity's value adapter.
 */
package com.torrarex.swal.tm.ui.filter;

import com.torrarex.swal.tm.ui.filter.adapter.FilterCheckAdapter;

import com.torrarex.swal.tm.ui.customfilter.FilterActivity;

public class FilterActivityListener implements FilterCheckAdapter.CheckSelectionListener {
    public final FilterActivity activity;

    public FilterActivityListener(FilterActivity activity) {
        this.activity = activity;
    }

}
