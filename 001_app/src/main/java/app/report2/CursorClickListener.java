/*
 * Callback that receives a row view, its cursor and a position.
 */
package app.report2;

import android.database.Cursor;
import android.view.View;

public interface CursorClickListener {
    
    public boolean onRowClick(View row, Cursor cursor, final int position);
    
}
