/*
 * Queries BelraRa rows by employee, month and year, comparing archive_date against
 * DateUtils.getNowMillis() or against a time the caller gives. Each method fetches the Dao from
 * the shared database and builds its own QueryBuilder, so calls share no query state. SQLException
 * propagates to the caller.
 */
package app.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.BelraRa;
import com.torrarex.swal.tm.model.Employee;

import java.sql.SQLException;
import java.util.List;

import app.report2.DateUtils;

public class BelraRaRepository extends BaseRepository {

    public BelraRaRepository(UpDatabase database) {
        super(database);
    }

    /**
     * Returns every row for the month and year whose archive_date is at or after
     * DateUtils.getNowMillis(), or an empty list when none match.
     */
    public List<BelraRa> findActiveByMonthYear(int month, int year) throws SQLException {
        Dao<BelraRa, String> dao = database.getDao(BelraRa.class);

        QueryBuilder<BelraRa, String> queryBuilder = dao.queryBuilder();

        Where<BelraRa, String> where = queryBuilder.where();

        long nowMills = DateUtils.getNowMillis();

        where.eq("month", month).and().eq("year", year).and().ge("archive_date", nowMills);

        queryBuilder.setWhere(where);

        return dao.query(queryBuilder.prepare());
    }

    /**
     * Two cases. For the month and year that DateUtils reports as current, only rows with
     * flag_saved false and archive_date not before now count, and the smallest archive_date wins.
     * For any other month every row counts, and the largest archive_date wins. Returns null when
     * nothing matches.
     */
    public BelraRa findLatestForEmployee(Employee employee, int month, int year) throws SQLException {

        Dao<BelraRa, String> dao = database.getDao(BelraRa.class);

        QueryBuilder<BelraRa, String> queryBuilder = dao.queryBuilder();

        List<BelraRa> beatPlans;

        Where<BelraRa, String> where = queryBuilder.where();
        where.eq("id_employee", employee);
        where.and().eq("month", month);
        where.and().eq("year", year);

        if (month == DateUtils.getCurrentMonth() && year == DateUtils.getCurrentYear()) {

            long nowMillis = DateUtils.getNowMillis();

            where.and().eq("flag_saved", false);
            where.and().ge("archive_date", nowMillis);

            queryBuilder.orderBy("archive_date", true).setWhere(where);

            beatPlans = dao.query(queryBuilder.prepare());

            if (beatPlans.size() == 0) {
                return null;
            }

            return beatPlans.get(0);
        } else {
            queryBuilder.orderBy("archive_date", false).setWhere(where);
            beatPlans = dao.query(queryBuilder.prepare());


            if (beatPlans == null || beatPlans.isEmpty()) {
                return null;
            }

            return beatPlans.get(0);
        }
    }

    /**
     * Works like the current-month case above, but uses the caller's cutoff and no flag_saved
     * filter: returns the earliest row with archive_date at or after milliSecond, or null.
     */
    public BelraRa findForEmployeeSince(Employee employee, int month, int year, long milliSecond) throws SQLException {

        Dao<BelraRa, String> dao = database.getDao(BelraRa.class);

        QueryBuilder<BelraRa, String> queryBuilder = dao.queryBuilder();

        Where<BelraRa, String> where = queryBuilder.where();

        where.eq("id_employee", employee);
        where.and().eq("month", month);
        where.and().eq("year", year);

        where.and().ge("archive_date", milliSecond);

        queryBuilder.orderBy("archive_date", true).setWhere(where);

        List<BelraRa> beatPlans = dao.query(queryBuilder.prepare());

        if (beatPlans == null || beatPlans.isEmpty()) {
            return null;
        }

        return beatPlans.get(0);
    }

    /**
     * Returns all rows for the employee, month and year in no set order, whatever their
     * archive_date or flag_saved.
     */
    public List<BelraRa> findAllForEmployee(Employee employee, int month, int year) throws SQLException {

        Dao<BelraRa, String> dao = database.getDao(BelraRa.class);

        QueryBuilder<BelraRa, String> queryBuilder = dao.queryBuilder();

        Where<BelraRa, String> where = queryBuilder.where();
        
        where.eq("id_employee", employee);
        where.and().eq("month", month);
        where.and().eq("year", year);
        
        queryBuilder.setWhere(where);

        return dao.query(queryBuilder.prepare());
    }
}
