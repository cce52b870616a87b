/*
 * Reads and deletes village mapping rows through one ORMLite DAO and a query builder that both
 * methods share. Each method sets its own WHERE clause on the builder, prepares it and runs it.
 * SQL errors from either method reach the caller unchanged.
 */
package app.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.VillageMapping;

import app.crash.Logger2;
import app.report2.DateUtils;

import java.sql.SQLException;
import java.util.List;

public class VillageMappingDao extends BaseRepository {

    public Dao<VillageMapping, Long> dao;
    public QueryBuilder<VillageMapping, Long> queryBuilder;

    public VillageMappingDao(UpDatabase db) {
        super(db);
        try {
            dao = db.getDao(VillageMapping.class);
            queryBuilder = dao.queryBuilder();
        } catch (SQLException e) {
            Logger2.error("q", e);

        }
    }

    /**
     * Find all village mappings that are assigned to input FA and are not expired yet. Assign means
     * current date is less than or equals to Archive Date
     */
    public List<VillageMapping> findActiveByOfficerId(long faId) throws SQLException {
        try {
            Where<VillageMapping, Long> where = queryBuilder.where();
            // archive_date is compared with the current time in epoch milliseconds. Example: with
            // now at 1000, a row archived at 1000 is kept and one archived at 999 is dropped,
            // because ge is inclusive.
            final long now = DateUtils.getNowMillis();
            where.eq("field_officer_id", faId)
                    .and().ge("archive_date", now);
            // setWhere replaces whatever condition the shared builder held from an earlier call.
            queryBuilder.setWhere(where);
            // The result is empty, not null, when the officer has no active mappings.
            return dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            throw e;
        }
    }

    /**
     * Finds rows with this _id and removes the first through the entity's own remove(). Returns
     * true if a row was found and false if none was.
     */
    public boolean deleteById(long id) throws SQLException {
        try {
            Where<VillageMapping, Long> where = queryBuilder.where();
            where.eq("_id", id);
            queryBuilder.setWhere(where);
            List<VillageMapping> list = dao.query(queryBuilder.prepare());
            // A null or empty result means no row has this id, so nothing is removed.
            if (list != null && !list.isEmpty()) {
                list.get(0).remove();
                return true;
            } else {
                return false;
            }

        } catch (SQLException e) {
            throw e;
        }
    }
}
