/*
 * Caches Serializable report values as Java-serialized bytes in the report table and reads them
 * back. Every database step runs while holding the lock of the shared helper, the same monitor its
 * own synchronized methods use, so reads and writes do not overlap. Serialization and
 * deserialization happen outside that lock.
 */
package app.report;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class ReportStore<T extends Serializable> {
    /**
     * Must be assigned before any load or save, since each method locks on it and reads through
     * it.
     */
    public static ReportDatabaseHelper helper;

    /**
     * Returns a two-element list, the modified_on time as a Long and then the stored bytes, or
     * null when no row matches; the caller must hold the helper lock.
     */
    private ArrayList<Object> queryReport(String param, String name) {
        byte[] queryVal;
        Long modifiyOn;
        SQLiteDatabase database = helper.getWritableDatabase();
        Cursor cursor = database.query("report_table", null, "query_param = ? AND report_name = ?", new String[]{param, name}, null, null, null, null);
        if (cursor.moveToNext()) {
            if (cursor.getCount() == 0) {
                cursor.close();
                database.close();
                return null;
            }
            modifiyOn = cursor.getLong(cursor.getColumnIndex("modified_on"));
            queryVal = cursor.getBlob(cursor.getColumnIndex("query_value"));
        } else {
            cursor.close();
            database.close();
            return null;
        }

        ArrayList<Object> list = new ArrayList<Object>();

        list.add(modifiyOn);
        list.add(queryVal);
        cursor.close();
        database.close();

        return list;
    }


    public CachedReport<T> loadReport(String query, String name) {
        long modifiedOn;
        byte[] value;
        ArrayList<Object> result;
        synchronized (helper) {
            result = queryReport(query, name);
        }

        // Null here means no row was stored for this query and name.
        if (result == null) return null;

        modifiedOn = (Long) result.get(0);
        value = (byte[]) result.get(1);

        ObjectInputStream in;
        T reportVal = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(value));
            reportVal = (T) in.readObject();
            in.close();
        } catch (ClassNotFoundException | IOException exception) {
        }
        // If the bytes could not be read back, data is null but a CachedReport is still returned,
        // unlike the no-row case.
        CachedReport<T> cachedReport = new CachedReport<T>(reportVal, new Date(modifiedOn));
        return cachedReport;
    }

    public void saveReport(String query, String name, T value) {
        byte[] blobStream = null;
        ByteArrayOutputStream bout;
        ObjectOutputStream out;
        long status;
        bout = new ByteArrayOutputStream();
        ReportDatabaseHelper reportDatabaseHelper;
        try {
            out = new ObjectOutputStream(bout);
            out.writeObject(value);
            out.close();
            blobStream = bout.toByteArray();
        } catch (IOException exception) {
            // A value that cannot be serialized is dropped without touching the database.
            return;
        }

        reportDatabaseHelper = helper;
        // Holding the lock across the insert and the fallback update keeps another save of the
        // same key from running between them.
        synchronized (reportDatabaseHelper) {
            try {
                status = reportDatabaseHelper.insertReport(query, name, blobStream);
            } catch (SQLException exception) {
                // the row already exists, so it is updated instead
                reportDatabaseHelper.getClass().getSimpleName();
                status = reportDatabaseHelper.updateReport(query, name, blobStream);
            }
        }
    }
}
