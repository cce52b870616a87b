/*
 * Holds the shared connection source that DatabaseHelper sets. getInstance() returns null until a
 * helper has been built. createDao turns off the object cache, so each query returns new objects
 * instead of cached ones.
 */
package database;

import app.model.BaseModel;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class DatabaseManager {

    public static DatabaseManager instance;
    public ConnectionSource connectionSource;

    public DatabaseManager(ConnectionSource connectionSource) {
        this.connectionSource = connectionSource;
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    public Dao<? extends BaseModel, ? extends Object> createDao(Class<? extends BaseModel> type) throws SQLException {

        Dao<? extends BaseModel, ? extends Object> dao = DaoManager.createDao(connectionSource, type);
        dao.setObjectCache(false);
        return dao;
    }
}
