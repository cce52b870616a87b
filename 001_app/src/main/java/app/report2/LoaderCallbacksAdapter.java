/*
 * View binder that hands each view, cursor and column index being bound to the restarter's
 * clickHandler. The column index arrives as the listener's position. The handler's return value
 * decides whether the adapter skips its default binding.
 */
package app.report2;

import android.database.Cursor;
import android.view.View;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

public class LoaderCallbacksAdapter implements SimpleCursorAdapter.ViewBinder {

	public final LoaderRestarter loaderRestarter;
	
	public LoaderCallbacksAdapter (LoaderRestarter restarter) {
		loaderRestarter = restarter;
	}

	// Each bound view goes to the restarter's row handler.
	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		return loaderRestarter.clickHandler.onRowClick(view, cursor, columnIndex);
	}

}
