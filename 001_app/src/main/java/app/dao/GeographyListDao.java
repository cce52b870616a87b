/*
 * Lists NsfGeo rows by type name or by parent geography and sorts them by name without regard to
 * case. Each query builds its own builders instead of sharing one, so calls do not affect each
 * other's clauses.
 */
package app.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.salesforce.core.NsfGeoType;
import com.torrarex.swal.tm.db.UpDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeographyListDao extends BaseRepository {
    public Dao<NsfGeo, Long> geoDao;


    public GeographyListDao(UpDatabase database) {
        super(database);
        try {
            geoDao = database.getDao(NsfGeo.class);
        } catch (SQLException e) {
            e.getMessage();
        }
    }


    /**
     * Returns an empty list, not null, when no geo type has this name; otherwise returns every
     * geography of that type, sorted by byName.
     */
    public List<NsfGeo> findByTypeName(String geoTypeName) throws SQLException {
        Dao<NsfGeoType, Long> dao = database.getDao(NsfGeoType.class);
        QueryBuilder<NsfGeoType, Long> query = dao.queryBuilder();
        Where<NsfGeoType, Long> where = query.where();
        where.eq("type", geoTypeName);
        query.setWhere(where);
        NsfGeoType nsfGeoType = dao.queryForFirst(query.prepare());
        if (nsfGeoType == null) {
            return new ArrayList<NsfGeo>();
        }

        QueryBuilder<NsfGeo, Long> geoQuery = geoDao.queryBuilder();
        Where<NsfGeo, Long> geoWhere = geoQuery.where();
        geoWhere.eq("id_geo_type", nsfGeoType.getId());
        geoQuery.setWhere(geoWhere);
        List<NsfGeo> items = geoDao.query(geoQuery.prepare());
        Collections.sort(items, byName);
        return items;
    }

    /**
     * Compares upper-cased geography names, so differently cased names such as north and North
     * compare as equal.
     */
    public Comparator<NsfGeo> byName = new Comparator<NsfGeo>() {
        @Override
        public int compare(NsfGeo o1, NsfGeo o2) {
            return o1.getGeographyName().toUpperCase().compareTo(o2.getGeographyName().toUpperCase());
        }
    };

    /**
     * Returns the direct children of the given parent id, sorted by name; an unknown parent gives
     * an empty list from the query.
     */
    public List<NsfGeo> findByParent(long parentId) throws SQLException {
        QueryBuilder<NsfGeo, Long> geoQuery = geoDao.queryBuilder();
        Where<NsfGeo, Long> geoWhere = geoQuery.where();
        geoWhere.eq("id_parent_geography", parentId);
        geoQuery.setWhere(geoWhere);
        List<NsfGeo> items = geoDao.query(geoQuery.prepare());
        Collections.sort(items, byName);
        return items;
    }

}
