/*
 * Each text change trims the query and filters the fragment's distributor adapter. Both callbacks
 * return true, so SearchView takes no default action.
 */
package app.ui.screens;

import android.widget.SearchView;

public class SearchFilterListener implements SearchView.OnQueryTextListener {

	private final DistributorSearchFragment owner;

	public SearchFilterListener(DistributorSearchFragment owner) {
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
