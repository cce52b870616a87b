/*
 * Looks up distributor rows through an ORMLite DAO and query builder created once in the
 * constructor, and searches them by name with a raw SQL query on the readable database. Both
 * finder methods reuse the one builder field: each sets its own WHERE clause on it, prepares it
 * and runs it. Finder errors are logged and returned as null.
 */
package app.dao;

import android.database.Cursor;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.db.UpDatabase;

import app.crash.Logger2;

import java.sql.SQLException;
import java.util.List;

public class DistributorDao extends BaseRepository {

    /**
     * Set in the constructor; both stay null if getting the DAO throws, because the error is only
     * logged there.
     */
    public Dao<UpDistributor, Long> dao;
    public QueryBuilder<UpDistributor, Long> queryBuilder;

    public DistributorDao(UpDatabase db) {
        super(db);
        try {
            dao = database.getDao(UpDistributor.class);
            queryBuilder = dao.queryBuilder();

            new EntityContactDao(db);
        } catch (SQLException e) {
            Logger2.error("o", e);

        }
    }

    public UpDistributor findByCustomerCode(String customerCode) {
        try {
            // reset clears the WHERE clause, ordering and limits that an earlier call left on the
            // shared builder.
            queryBuilder.reset();
            Where<UpDistributor, Long> where = queryBuilder.where();
            where.in("customer_code", customerCode);
            queryBuilder.setWhere(where);
            // queryForFirst returns the first matching row, or null when no row matches.
            return dao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            Logger2.error("customer code is " + customerCode, e);
            return null;
        }

    }

    public UpDistributor findById(Long distributorId) {
        // The message is built before the try so that the catch block can log which id failed.
        String msg = "id is " + distributorId;
        try {
            Where<UpDistributor, Long> where = queryBuilder.where();
            where.eq("_id", distributorId);
            // setWhere replaces the builder's current condition with this _id match.
            queryBuilder.setWhere(where);
            return dao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            Logger2.error(msg, e);
            return null;
        }
    }

    /**
     * Returns a cursor over distributors whose first_name contains query, limited to the given geo
     * ids and sorted by first_name without regard to case. Example: zips with ids 4 and 9 and
     * query "ra" add "and id_geo in ( 4, 9 )" and bind "%ra%". The caller must close the cursor.
     */
    public Cursor searchByName(List<NsfGeo> zips, String query) {
        // A null query becomes "", so the pattern is "%%" and every non-null first_name matches.
        if (query == null) query = "";
        // the name filter is bound as a query argument, not pasted into the SQL
        String sql = "select * from distributors where first_name like ? ";
        // A null or empty zips list leaves out the id_geo clause, so rows from every geo are
        // returned.
        if (zips != null && !zips.isEmpty()) {
            sql += " and id_geo in ";
            StringBuilder sb = new StringBuilder(" ( ");
            for (int i = 0; i < zips.size(); i++) {
                if (i != 0) sb.append(", ");
                sb.append(zips.get(i).getId());
            }
            sb.append(" )");
            sql += sb.toString();
        }
        sql += " order by first_name COLLATE NOCASE; ";
        // The query runs on the singleton database instance, not on the db passed to the
        // constructor.
        Cursor cursor = UpDatabase.getInsatnce().getReadableDatabase()
                .rawQuery(sql, new String[]{"%" + query + "%"});
        return cursor;
    }
}
