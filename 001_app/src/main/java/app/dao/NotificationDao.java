/*
 * Holds the ORMLite DAO for UpNotification rows, keyed by String ids, and a query builder made
 * from it, both set once in the constructor; a failed lookup leaves the fields null.
 */
package app.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.torrarex.swal.tm.core.UpNotification;
import com.torrarex.swal.tm.db.UpDatabase;

import java.sql.SQLException;

public class NotificationDao extends BaseRepository {

    public final String tag = NotificationDao.class.getSimpleName();
    public Dao<UpNotification, String> notificationDao;
    /**
     * Kept as a field so callers can reuse one builder for notification queries.
     */
    public QueryBuilder<UpNotification, String> notificationQuery;

    public NotificationDao(UpDatabase database) {
        super(database);
        try {
            notificationDao = database.getDao(UpNotification.class);
            notificationQuery = notificationDao.queryBuilder();
        } catch (SQLException e) {
            e.getMessage();
        }
    }

}
