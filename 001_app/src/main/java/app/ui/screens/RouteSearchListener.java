/*
 * Filters the fragment's distributor adapter with the trimmed text on each query change. Submit
 * does nothing extra, and returning true marks both events handled.
 */
package app.ui.screens;

import android.widget.SearchView;

public class RouteSearchListener implements SearchView.OnQueryTextListener {

	private final DistributorSearchFragment owner;

	public RouteSearchListener(DistributorSearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		owner.distributorAdapter.getFilter().filter(newText.trim());
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return true;
	}
}
