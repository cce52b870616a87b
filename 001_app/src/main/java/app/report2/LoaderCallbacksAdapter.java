package app.report2;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

/**
 * Holds the restarter it was created for, fixed at construction.
 */
public class LoaderCallbacksAdapter implements SimpleCursorAdapter.a_2 {

	public final LoaderRestarter loaderRestarter;
	
	public LoaderCallbacksAdapter (LoaderRestarter null_loaderRestarter) {
		loaderRestarter = null_loaderRestarter;
	}

}
