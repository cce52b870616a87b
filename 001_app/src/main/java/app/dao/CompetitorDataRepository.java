/*
 * Holds an ORMLite Dao and QueryBuilder for CompetitorData, keyed by Long and created once from
 * the given database; if getting the Dao fails, Logger2 logs it and both fields stay null.
 */
package app.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.CompetitorData;

import java.sql.SQLException;

import app.crash.Logger2;

public class CompetitorDataRepository extends BaseRepository {

    public Dao<CompetitorData, Long> dao;
    public QueryBuilder<CompetitorData, Long> queryBuilder;

    public CompetitorDataRepository(UpDatabase database) {
        super(database);

        try {
            dao = database.getDao(CompetitorData.class);
            queryBuilder = dao.queryBuilder();
        } catch (SQLException e) {
            Logger2.error("e", e);
        }
    }

}
