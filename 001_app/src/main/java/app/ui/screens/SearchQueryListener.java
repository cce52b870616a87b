/*
 * Filters the list view's adapter with the raw query text on every change; returning false lets
 * SearchView run its default handling.
 */
package app.ui.screens;

import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SearchView;

public class SearchQueryListener implements SearchView.OnQueryTextListener {

	private final ListView listView;

	public SearchQueryListener(DistributorLiquidationFragment fragment, ListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		((Filterable)listView.getAdapter()).getFilter().filter(newText);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}
}
