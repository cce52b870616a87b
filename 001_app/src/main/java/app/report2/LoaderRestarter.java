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
    public SimpleCursorAdapter        cursorAdapter;
    public LoaderManager      loaderManager;
    public CursorLoader        loaderCursor;
    
    // Holds everything needed to restart the loader with the given id
    public LoaderRestarter(final LoaderManager loaderManager, final SimpleCursorAdapter cursorAdapter, final int loaderId,
            final CursorClickListener clickHandler, final CursorLoader loaderCursor) {
        
        this.loaderId = loaderId;
        this.loaderManager = loaderManager;
        this.cursorAdapter = cursorAdapter;
        this.clickHandler = clickHandler;
        this.loaderCursor = loaderCursor;
        // Writes into the cursor adapter, so a null one fails here with NullPointerException.
        this.cursorAdapter.setViewBinder(new LoaderCallbacksAdapter(this));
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
        this.cursorAdapter.swapCursor(data);
    }
    
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        this.cursorAdapter.swapCursor(null);
    }
    
}
