package app.report2;

import android.database.Cursor;
import android.os.Looper;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.app.LoaderManager;
import b.p.a.b_2;

import java.lang.reflect.Modifier;

/**
 * Reuses one prepared CursorLoader under loaderId on every restart instead of creating a new one.
 */
public class LoaderRestarter implements LoaderManager.a_3<Cursor> {
    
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
        this.fragmentManager.q = new LoaderCallbacksAdapter(this);
    }
    
    // Restarts the loader with the stored cursor loader and registers this object as its callbacks
    public void restartLoader() {
        LoaderManager loaderMgr = this.loaderManager;
        int id = this.loaderId;
        b_2 loaderManagerImpl = (b_2) loaderMgr;
        // Rejects a call made while this flag is set. The flag is set while the new entry is
        // registered and always cleared in finally, even on a throw.
        if (loaderManagerImpl.b_4.c) {
            throw new IllegalStateException("Called while creating a loader");
        }
        // Must run on the main thread, otherwise it throws IllegalStateException.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("restartLoader must be called on the main thread");
        }
        b_2.a_2 existingInfo = loaderManagerImpl.b_4.b.e(id, null);
        // Any earlier entry under the same id is looked up first and handed to the new one.
        androidx.loader.content.Loader previousLoader = existingInfo != null ? existingInfo.i(false) : null;
        b_2.a_2 info;
        try {
            loaderManagerImpl.b_4.c = true;
            CursorLoader loader = this.loaderCursor;
            if (loader == null) {
                throw new IllegalArgumentException("Object returned from onCreateLoader must not be null");
            }
            // A non-static inner class holds its enclosing instance, so such loaders are rejected.
            if (loader.getClass().isMemberClass() && !Modifier.isStatic(loader.getClass().getModifiers())) {
                throw new IllegalArgumentException("Object returned from onCreateLoader must not be a non-static inner member class: "
                        + loader);
            }
            info = new b_2.a_2<>(id, null, loader, previousLoader);
            loaderManagerImpl.b_4.b.g(id, info);
        } finally {
            loaderManagerImpl.b_4.c = false;
        }
        androidx.lifecycle.LifecycleOwner lifecycleOwner = loaderManagerImpl.a_5;
        b_2.b_3 observer = new b_2.b_3<>(info.m, this);
        info.d(lifecycleOwner, observer);
        b_2.b_3 oldObserver = info.o;
        if (oldObserver != null) {
            info.g(oldObserver);
        }
        // The stored owner and observer are replaced by the new ones.
        info.n = lifecycleOwner;
        info.o = observer;
    }
    
}
