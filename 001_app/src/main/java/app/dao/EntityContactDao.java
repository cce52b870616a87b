/*
 * Holds the ORMLite DAO for NsfEntityContact rows, obtained once in the constructor; if the lookup
 * fails the exception is swallowed and the field stays null.
 */
package app.dao;

import com.j256.ormlite.dao.Dao;
import com.torrarex.salesforce.core.NsfEntityContact;
import com.torrarex.swal.tm.db.UpDatabase;

import java.sql.SQLException;

public class EntityContactDao extends BaseRepository {

    public Dao<NsfEntityContact, Long> entityContactDao;

    public EntityContactDao(UpDatabase database) {
        super(database);
        try {
            entityContactDao = database.getDao(NsfEntityContact.class);

            entityContactDao.queryBuilder();
        } catch (SQLException e) {
            e.getMessage();
        }
    }
}
