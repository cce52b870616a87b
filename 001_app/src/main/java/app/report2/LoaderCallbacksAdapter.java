package app.report2;

import b.i.a.d_2;

/**
 * Holds the restarter it was created for, fixed at construction.
 */
public class LoaderCallbacksAdapter implements d_2.a_2 {

	public final LoaderRestarter loaderRestarter;
	
	public LoaderCallbacksAdapter (LoaderRestarter null_loaderRestarter) {
		loaderRestarter = null_loaderRestarter;
	}

}
