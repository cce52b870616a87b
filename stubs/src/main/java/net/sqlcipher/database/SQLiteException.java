/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException: the error the SQLCipher stand-in
 * (SQLiteDatabase here) raises when Android's SQLite refuses a statement.
 */
package net.sqlcipher.database;

public class SQLiteException extends android.database.SQLException {

    public SQLiteException(String message) {
        super(message);
    }
}
