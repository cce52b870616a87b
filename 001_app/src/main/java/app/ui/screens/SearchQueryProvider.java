/*
 * Filter query provider that runs the host DAO's name search over items, using the typed
 * constraint.
 */
package app.ui.screens;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import java.util.List;

public class SearchQueryProvider implements FilterQueryProvider {
	public final DistributorSearchFragment host;
	public final List items;

	public SearchQueryProvider(DistributorSearchFragment host, List items) {
		this.host = host;
		this.items = items;

	}

	@Override
	public Cursor runQuery(CharSequence constraint) {
		if (constraint != null) {
			return host.liquidationDao.searchByName(items, constraint.toString());
		} else {
			// A null constraint is passed on as null, unlike the loader's empty string.
			return host.liquidationDao.searchByName(items, null);
		}
	}
}
