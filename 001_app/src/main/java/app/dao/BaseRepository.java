/*
 * Keeps the UpDatabase that each repository subclass queries and adds a generic lookup by resource
 * id.
 */
package app.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.torrarex.swal.tm.db.UpDatabase;

import java.sql.SQLException;

import app.model.BaseModel;

public class BaseRepository {

    public UpDatabase database;

    public BaseRepository(UpDatabase database) {
        this.database = database;
    }

    /**
     * Returns the first clazz row whose resource_id equals id, or null when none matches, cast to
     * BaseModel.
     */
    public BaseModel findByResourceId(Class clazz, long id) throws SQLException {

        Dao dao = database.getDao(clazz);
        QueryBuilder queryBuilder = dao.queryBuilder();

        queryBuilder.where().eq("resource_id", id);
        return (BaseModel) dao.queryForFirst(queryBuilder.prepare());
    }
}
