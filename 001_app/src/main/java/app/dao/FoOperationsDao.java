/*
 * Holds the ORMLite DAO for FoOperations rows, which use String ids, obtained once in the
 * constructor; if the lookup fails the exception is swallowed and the DAO field stays null.
 */
package app.dao;

import com.j256.ormlite.dao.Dao;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.FoOperations;

import java.sql.SQLException;

public class FoOperationsDao extends BaseRepository {

    public final String tag = FoOperationsDao.class.getSimpleName();
    public Dao<FoOperations, String> foOperationsDao;


    public FoOperationsDao(UpDatabase database) {
        super(database);
        try {
            foOperationsDao = database.getDao(FoOperations.class);
            foOperationsDao.queryBuilder();
        } catch (SQLException e) {
            e.getMessage();
        }
    }

}
