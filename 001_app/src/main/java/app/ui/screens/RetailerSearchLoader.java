/*
 * Cursor loader that, on its background thread, asks the host's liquidationDao for name matches
 * over items, using an empty name string.
 */
package app.ui.screens;

import android.content.Context;
import android.database.Cursor;

import app.report2.CursorLoader;

import java.util.List;

public class RetailerSearchLoader extends CursorLoader {

	public final DistributorSearchFragment host;
	public final List items;

	public RetailerSearchLoader(DistributorSearchFragment host, Context context, List items) {
		super(context);
		this.host = host;
		this.items = items;
	}

	@Override
	public Cursor loadInBackground() {
		return host.liquidationDao.searchByName(items, "");
	}

}
