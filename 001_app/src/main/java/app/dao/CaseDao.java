/*
 * Reads and deletes SfdcCase rows and their RelSfdcCase_FO link rows through ORMLite DAOs built
 * once in the constructor. Most methods share the caseQuery and caseFoQuery builders: each call
 * replaces the builder's where clause, prepares it and runs it through the matching DAO. If a DAO
 * lookup fails in the constructor, the error is logged and the fields not yet assigned stay null.
 */
package app.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.torrarex.swal.tm.core.RelSfdcCase_FO;
import com.torrarex.swal.tm.core.SfdcCase;
import com.torrarex.swal.tm.core.UpVillage;
import com.torrarex.swal.tm.db.UpDatabase;

import app.report2.DateUtils;
import app.crash.Logger2;

import java.sql.SQLException;
import java.util.List;

public class CaseDao extends BaseRepository {

    public Dao<SfdcCase, Long> caseDao;
    public Dao<RelSfdcCase_FO, Long> caseFoDao;
    public QueryBuilder<SfdcCase, Long> caseQuery;
    public QueryBuilder<RelSfdcCase_FO, Long> caseFoQuery;

    public CaseDao(UpDatabase database) {
        super(database);
        try {
            caseDao = database.getDao(SfdcCase.class);
            caseQuery = caseDao.queryBuilder();

            caseFoDao = database.getDao(RelSfdcCase_FO.class);
            caseFoQuery = caseFoDao.queryBuilder();
        } catch (SQLException e) {
            Logger2.error("n", e);
        }
    }

    /**
     * Returns null, not an empty list, when the case is null; otherwise returns every link row
     * whose sfdc_case_id matches the case.
     */
    public List<RelSfdcCase_FO> findFoByCase(SfdcCase sfdcCase) throws SQLException {
        if (sfdcCase == null) return null;
        Where<RelSfdcCase_FO, Long> where = caseFoQuery.where();
        where.eq("sfdc_case_id", sfdcCase);
        caseFoQuery.setWhere(where);
        return caseFoDao.query(caseFoQuery.prepare());
    }

    public List<SfdcCase> findCasesByVillage(UpVillage upVillage) throws SQLException {
        // Only cases whose case_time falls inside the current month, with both bounds included,
        // are returned; a null village drops the village filter instead of matching nothing.
        long start = DateUtils.getCurrentMonthStartMillis();
        long end = DateUtils.getCurrentMonthEndMillis();
        Where<SfdcCase, Long> where = caseQuery.where();
        where.ge("case_time", start)
                .and().le("case_time", end);
        if (upVillage != null)
            where.and().eq("id_village", upVillage);
        caseQuery.setWhere(where);
        return caseDao.query(caseQuery.prepare());
    }

    public List<UpVillage> findVillagesWithCases() throws SQLException {
        // A fresh case builder is installed so that a month or village filter left by
        // findCasesByVillage does not narrow the join; the new builder stays in the field for
        // later calls.
        caseQuery = caseDao.queryBuilder();
        UpDatabase db = UpDatabase.getInsatnce();
        Dao<UpVillage, Long> villageDao = db.getDao(UpVillage.class);
        QueryBuilder<UpVillage, Long> villageQuery = villageDao.queryBuilder();
        // The join keeps only villages that have at least one case, distinct removes repeats, and
        // only code, name and _id are read, sorted by name ascending.
        villageQuery.join(caseQuery)
                .distinct()
                .selectColumns("code", "name", "_id")
                .orderBy("name", true);
        return villageQuery.query();
    }

    public void deleteFoByCase(SfdcCase sfdcCase) throws SQLException {
        Where<RelSfdcCase_FO, Long> where = caseFoQuery.where();
        where.eq("sfdc_case_id", sfdcCase);
        caseFoQuery.setWhere(where);
        List<RelSfdcCase_FO> fos = caseFoDao.query(caseFoQuery.prepare());
        // A null or empty result ends the call; otherwise each matching link is deleted separately
        // through its own remove().
        if (fos == null || fos.isEmpty()) return;
        for (RelSfdcCase_FO fo : fos) {
            fo.remove();
        }
    }
}
