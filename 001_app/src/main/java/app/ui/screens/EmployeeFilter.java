/*
 * Narrows the MappedFoFragment grid to a search string: performFiltering, which Filter runs off
 * the UI thread, builds a list from the fragment's mappedList, and publishResults stores that list
 * as displayedList and redraws.
 */
package app.ui.screens;

import android.widget.Filter;

import app.common.SearchIndex;

import com.torrarex.swal.tm.ui.VdEmployee;

import java.util.ArrayList;
import java.util.List;

public class EmployeeFilter extends Filter {
    public SearchIndex<VdEmployee> searcher;
    private final MappedFoFragment.GridAdapter gridAdapter;

    public EmployeeFilter(MappedFoFragment.GridAdapter adapter) {
        this.gridAdapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence charSequence) {
        FilterResults results = new FilterResults();
        // A null or empty query hands back mappedList itself, not a copy, so displayedList then
        // refers to the same list object.
        if (charSequence == null || charSequence.length() == 0) {
            results.values = gridAdapter.getOuter().mappedList;
            results.count = gridAdapter.getOuter().mappedList.size();
        } else {
            List<VdEmployee> displayed = new ArrayList<>();
            // For any other query a new SearchIndex is built over mappedList each time, and the
            // contains check drops employees that the search returns more than once.
            searcher = new SearchIndex<>(gridAdapter.getOuter().mappedList);
            for (VdEmployee employee : searcher.search(charSequence.toString())) {
                if (!displayed.contains(employee)) {
                    displayed.add(employee);
                }
            }
            results.values = displayed;
            results.count = displayed.size();
        }
        return results;
    }

    @Override
    public void publishResults(CharSequence charSequence, FilterResults results) {
        gridAdapter.getOuter().displayedList = (List) results.values;
        gridAdapter.notifyDataSetChanged();
    }
}
