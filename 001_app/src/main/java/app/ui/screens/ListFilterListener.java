package app.ui.screens;

import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SearchView;

/**
 * Filters the list on every query change. The list's adapter must implement Filterable, or the
 * cast throws ClassCastException.
 */
public class ListFilterListener implements SearchView.OnQueryTextListener
{
	public final ListView	listView;

	public ListFilterListener(final AddRetailerActivity activity, final ListView list)
	{
		listView = list;
	}

	@Override
	public boolean onQueryTextChange(final String newText)
	{
		// filter results based on new query string entered in the search
		// bar
		 ((Filterable) listView.getAdapter()).getFilter().filter(newText);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(final String query)
	{
		// nothing to do on submit
		return false;
	}
}
