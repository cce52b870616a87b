/*
 * Filters the field-officer grid by search text. performFiltering reaches the fragment's
 * allOfficers through the adapter. It returns that list unchanged for an empty query; otherwise it
 * builds a SearchIndex over it and drops repeated hits while keeping first-seen order.
 * publishResults copies the results into the fragment's visibleOfficers and tells the adapter to
 * redraw. Under Android's Filter contract, performFiltering runs on a worker thread and
 * publishResults runs on the UI thread.
 */
package app.ui.screens;

import android.widget.Filter;

import app.common.SearchIndex;

import com.torrarex.swal.tm.ui.VdEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FoNameFilter extends Filter {
    /**
     * Rebuilt from the current allOfficers for each non-empty query.
     */
    public SearchIndex<VdEmployee> searcher;
    public final FoMappingFragment.FoGridAdapter gridAdapter;

    public FoNameFilter(
            FoMappingFragment.FoGridAdapter gridAdapter) {
        super();
        this.gridAdapter = gridAdapter;
    }

    // Override this method to perform the filtering and return the filtered results
    @Override
    public Filter.FilterResults performFiltering(CharSequence constraint) {
        Filter.FilterResults results = new Filter.FilterResults();

        if (constraint == null || constraint.length() == 0) {
            // Return the original list if there is no constraint (search query is
            // null or empty)

            List<VdEmployee> allEmployees = gridAdapter.outerFragment().allOfficers;

            // The result is allOfficers itself rather than a copy. publishResults copies its items
            // one by one, so clearing visibleOfficers never empties this list.
            results.values = allEmployees;
            results.count = allEmployees.size();

        } else {
            List<VdEmployee> resultsList = new ArrayList<VdEmployee>();
            List<VdEmployee> employeeList = gridAdapter.outerFragment().allOfficers;
            String query = constraint.toString();
            searcher = new SearchIndex<VdEmployee>(employeeList);
            // The cast requires search to return a Vector; any other List type throws
            // ClassCastException.
            Vector<VdEmployee> performedList = (Vector<VdEmployee>) searcher.search(query);

            for (int i = 0; i < performedList.size(); i++) {
                VdEmployee employee = performedList.get(i);
                // Removes repeated hits while keeping the first occurrence, so hits [A, B, A]
                // become [A, B]. The contains check makes this quadratic in the number of hits.
                if (!resultsList.contains(employee)) {
                    resultsList.add(employee);
                }
            }

            results.values = resultsList;
            results.count = resultsList.size();
        }

        return results;
    }

    // Override this method to publish the filtered results to the UI
    @Override
    public void publishResults(CharSequence constraint,
                               Filter.FilterResults results) {

        if (gridAdapter.outerFragment().visibleOfficers != null)
            gridAdapter.outerFragment().visibleOfficers.clear();

        for (VdEmployee emp : (List<VdEmployee>) results.values) {
            gridAdapter.outerFragment().visibleOfficers.add(emp);
        }

        // Needed because the adapter reads visibleOfficers directly and does not track changes to
        // it.
        gridAdapter.notifyDataSetChanged();
    }

}
