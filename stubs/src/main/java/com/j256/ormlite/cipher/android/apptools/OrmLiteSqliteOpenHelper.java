/*
 * Stand-in for com.j256.ormlite.cipher.android.apptools.OrmLiteSqliteOpenHelper, the helper of the
 * ORMLite-for-SQLCipher fork, which no registry serves. It hands on to ormlite-android 4.48's
 * OrmLiteSqliteOpenHelper over Android's own SQLite (run by Robolectric), and passes the database
 * to the subclass wrapped in the SQLCipher stand-in (net.sqlcipher.database.SQLiteDatabase). The
 * password is accepted and not used: the database is not encrypted.
 */
package com.j256.ormlite.cipher.android.apptools;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

import java.sql.SQLException;

public abstract class OrmLiteSqliteOpenHelper {

    private final com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper helper;

    public OrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
                                   int databaseVersion) {
        helper = new com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper(context, databaseName, null,
                databaseVersion) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase database, ConnectionSource connectionSource) {
                OrmLiteSqliteOpenHelper.this.onCreate(new SQLiteDatabase(database), connectionSource);
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase database, ConnectionSource connectionSource,
                                  int oldVersion, int newVersion) {
                OrmLiteSqliteOpenHelper.this.onUpgrade(new SQLiteDatabase(database), connectionSource, oldVersion,
                        newVersion);
            }
        };
    }

    protected abstract String getPassword();

    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                                   int newVersion);

    public ConnectionSource getConnectionSource() {
        return helper.getConnectionSource();
    }

    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        return helper.getDao(clazz);
    }

    public SQLiteDatabase getReadableDatabase(String password) {
        return new SQLiteDatabase(helper.getReadableDatabase());
    }

    public SQLiteDatabase getWritableDatabase(String password) {
        return new SQLiteDatabase(helper.getWritableDatabase());
    }
}
