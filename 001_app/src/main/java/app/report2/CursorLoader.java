/*
 * Abstract AsyncTaskLoader that keeps the last loaded Cursor in a public field and manages when
 * that cursor is closed; subclasses supply loadInBackground. deliverResult stores each new cursor,
 * hands it on only while the loader is started, and closes the cursor it replaced. The cancel and
 * reset paths close cursors that will never be delivered. onStartLoading redelivers the cached
 * cursor and reloads only when the content changed or nothing is cached.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;

import com.torrarex.swal.tm.db.UpDatabase;

public abstract class CursorLoader extends androidx.loader.content.AsyncTaskLoader<Cursor> {
    
    public CursorLoader(Context context) {
        super(context);
        UpDatabase.getInsatnce();
    }
    
    @Override
    public void deliverResult(Cursor cursor) {
        if (isReset()) {
            // An async query came in while the loader is reset
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        Cursor oldCursor = this.cursor;
        this.cursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        // The old cursor is closed only after the new one has been delivered, so the consumer can
        // swap to the new data before the old cursor becomes unusable.
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }
    
    @Override
    public void onCanceled(Cursor cursor) {
        super.onCanceled(cursor);
        if (cursor != null) {
            cursor.close();
        }
    }
    
    @Override
    public void onReset() {
        cancelLoad();
        if (cursor != null) {
            cursor.close();
        }
        cursor = null;
    }
    
    @Override
    public void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }
    
    @Override
    public void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }
    
    public Cursor cursor;

}
