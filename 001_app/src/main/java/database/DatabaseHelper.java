/*
 * Abstract ORMLite open helper for an SQLCipher-encrypted database. Each open takes its key from
 * NativeMethodUtils. The constructor loads the SQLCipher native libraries and creates the
 * process-wide DatabaseManager from this helper's connection source.
 */
package database;

import android.content.Context;

import com.j256.ormlite.cipher.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.torrarex.android.core.utils.NativeMethodUtils;

import net.sqlcipher.database.SQLiteDatabase;

public abstract class DatabaseHelper extends OrmLiteSqliteOpenHelper{

    public DatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
        SQLiteDatabase.loadLibs(context);
        ConnectionSource connectionSource = getConnectionSource();
        // The first helper built creates the manager, and later helpers never replace it. The
        // class lock makes the check and the create a single step.
        synchronized(DatabaseManager.class){
            if(DatabaseManager.instance == null){
                DatabaseManager.instance = new DatabaseManager(connectionSource);
            }
        }
    }

    @Override
    public String getPassword(){
        return NativeMethodUtils.getInstance().getZipKey();
    }

    public SQLiteDatabase getReadableDatabase(){
        return super.getReadableDatabase( NativeMethodUtils.getInstance().getZipKey());
    }

    public SQLiteDatabase getWritableDatabase(){
        return super.getWritableDatabase( NativeMethodUtils.getInstance().getZipKey());
    }


}
