/*
 * Looks up AppVersion rows through an ORMLite Dao and QueryBuilder for AppVersion, which the
 * constructor builds once and findByApp reuses on every call.
 */
package app.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.AppVersion;

import java.sql.SQLException;

public class AppVersionRepository extends BaseRepository {

    public Dao<AppVersion, String> dao;
    public QueryBuilder<AppVersion, String> queryBuilder;

    public final String tag = AppVersionRepository.class.getSimpleName();

    public AppVersionRepository(UpDatabase database) {
        super(database);

        try {
            dao = database.getDao(AppVersion.class);
            queryBuilder = dao.queryBuilder();
        } catch (SQLException e) {
            e.getMessage();
        }

    }

    /**
     * Returns the first row whose app column equals id, or null when none matches or the query
     * throws for any reason.
     */
    public AppVersion findByApp(String id) {

        AppVersion appVersion;
        try {
            queryBuilder.where().eq("app", id);
            appVersion = dao.queryForFirst(queryBuilder.prepare());
        } catch (Exception e) {
            appVersion = null;
        }

        return appVersion;
    }
}
