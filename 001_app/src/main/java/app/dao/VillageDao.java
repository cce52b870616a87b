/*
 * Holds an ORMLite DAO and query builder for village rows, both created in the constructor;
 * callers use the public fields directly.
 */
package app.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.torrarex.swal.tm.core.UpVillage;
import com.torrarex.swal.tm.db.UpDatabase;

import app.crash.Logger2;

import java.sql.SQLException;

public class VillageDao extends BaseRepository {

    public Dao<UpVillage, Long> dao;
    public QueryBuilder<UpVillage, Long> queryBuilder;

    public VillageDao(UpDatabase db) {
        super(db);
        try {
            // On SQLException both fields stay null and the error is only logged.
            dao = database.getDao(UpVillage.class);
            queryBuilder = dao.queryBuilder();
        } catch (SQLException e) {
            Logger2.error("p", e);

        }
    }
}
