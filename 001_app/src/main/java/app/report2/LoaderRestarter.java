package app.report2;

import android.database.Cursor;
import android.os.Bundle;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

/**
 * Reuses one prepared CursorLoader under loaderId on every restart instead of creating a new one.
 */
public class LoaderRestarter implements LoaderManager.LoaderCallbacks<Cursor> {
    
    public CursorClickListener clickHandler;
    public final int           loaderId;
    public SimpleCursorAdapter        fragmentManager;
    public LoaderManager      loaderManager;
    public CursorLoader        loaderCursor;
    
    // Holds everything needed to restart the loader with the given id
    public LoaderRestarter(final LoaderManager null_loaderMgr, final SimpleCursorAdapter null_fragmentManager, final int loaderId,
            final CursorClickListener null_clickHandler, final CursorLoader null_loaderCursor) {
        
        this.loaderId = loaderId;
        this.loaderManager = null_loaderMgr;
        this.fragmentManager = null_fragmentManager;
        this.clickHandler = null_clickHandler;
        this.loaderCursor = null_loaderCursor;
        // Writes into the fragment manager, so a null one fails here with NullPointerException.
        this.fragmentManager.setViewBinder(new LoaderCallbacksAdapter(this));
    }
    
    // Restarts the loader with the stored cursor loader and registers this object as its callbacks
    public void restart() {
        this.loaderManager.restartLoader(this.loaderId, null, this);
    }
    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return this.loaderCursor;
    }
    
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        this.fragmentManager.swapCursor(data);
    }
    
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        this.fragmentManager.swapCursor(null);
    }
    
}
