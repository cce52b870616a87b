/*
 * Owns the SQLite file that caches serialized reports in one table keyed by query parameter and
 * report name. insertReport and updateReport each open the writable database, write one row
 * stamped with the current time in milliseconds, and close it again. ReportStore tries the insert
 * first and falls back to the update.
 */
package app.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

public class ReportDatabaseHelper extends SQLiteOpenHelper {
    public static final String CREATE_TABLE;
    public static ReportDatabaseHelper instance;

    static {
        // The explicit %2$s and %3$s reuse the second and third arguments, so the key becomes
        // primary key(query_param, report_name).
        CREATE_TABLE = String.format("create table %s ( %s varchar, %s varchar, %s text not null, %s bigint not null, primary key(%2$s, %3$s));",
                new Object[]{"report_table", "query_param", "report_name", "query_value", "modified_on"});
    }

    public final synchronized long insertReport(String query, String name, byte[] value) {
        long ret;
        SQLiteDatabase writeDB = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("query_param", query);
        values.put("report_name", name);
        values.put("query_value", value);
        values.put("modified_on", new Date().getTime());
        // insertOrThrow throws SQLException when the same query and name pair already exists, and
        // that exception is what sends ReportStore to updateReport.
        ret = writeDB.insertOrThrow("report_table", null, values);

        writeDB.close();
        return ret;
    }

    public final synchronized long updateReport(String query, String name, byte[] value) {
        long ret;
        SQLiteDatabase writeDB = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("query_value", value);
        values.put("modified_on", new Date().getTime());

        // Returns the number of rows changed, which is 0 when no row has this query and name.
        ret = writeDB.update("report_table", values, "query_param = ? AND report_name = ?", new String[]{query, name});
        writeDB.close();
        return ret;
    }

    public static synchronized ReportDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ReportDatabaseHelper(context);
        }
        return instance;
    }

    public ReportDatabaseHelper(Context context) {
        super(context, "ReportDatabase.sqlite", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int i, int j) {
    }
}
