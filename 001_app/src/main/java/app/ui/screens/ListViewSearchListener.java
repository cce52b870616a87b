/*
 * Hands each changed SearchView query to the ListView adapter's Filter; the adapter must be
 * Filterable. The RetailerVisitFragment argument is not kept, and returning false leaves default
 * handling to the SearchView.
 */
package app.ui.screens;

import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SearchView;

public class ListViewSearchListener implements SearchView.OnQueryTextListener {
		public final ListView listView;

		public ListViewSearchListener(RetailerVisitFragment filterController, ListView listView) {
			this.listView = listView;
		}

		@Override
		public boolean onQueryTextSubmit(String s) {
			return false;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			((Filterable)listView.getAdapter()).getFilter().filter(newText);
			return false;
		}
	}
