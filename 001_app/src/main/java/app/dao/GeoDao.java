/*
 * Lists geographies of one level from the NsfGeo table, using the NsfGeoType table to turn the
 * level into a type id. The DAOs and the shared geoQuery builder are created once in the
 * constructor; findGeosByType replaces the builder's where clause on each call.
 */
package app.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.salesforce.core.NsfGeoType;
import com.torrarex.swal.tm.db.UpDatabase;

import app.model2.GeoLevel;
import app.common.Preferences;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GeoDao extends BaseRepository {

    public Dao<NsfGeo, Long> geoDao;
    public Dao<NsfGeoType, Long> geoTypeDao;
    public QueryBuilder<NsfGeo, Long> geoQuery;
    public Preferences preferences;

    public GeoDao(UpDatabase database) {
        super(database);
        try {
            geoDao = database.getDao(NsfGeo.class);
            geoTypeDao = database.getDao(NsfGeoType.class);
            geoQuery = geoDao.queryBuilder();
        } catch (SQLException e) {
            e.getMessage();
        }
    }

    public List<NsfGeo> findGeosByType(GeoLevel submapSelected) throws SQLException {
        preferences = Preferences.getInstance();

        Where<NsfGeo, Long> where = geoQuery.where();

        // A fresh builder for geo types is made on every call; the type row is matched on the
        // level's toString() value, and only the first match is used.
        QueryBuilder<NsfGeoType, Long> geoQueryTypes = geoTypeDao.queryBuilder();
        Where<NsfGeoType, Long> whereGeoType = geoQueryTypes.where();
        whereGeoType.eq("type", submapSelected.toString());
        geoQueryTypes.setWhere(whereGeoType);
        List<NsfGeoType> typ = geoTypeDao.query(geoQueryTypes.prepare());

        NsfGeoType geoType = typ.isEmpty() ? null : typ.get(0);
        if (geoType == null) {
            return new ArrayList<>();
        }
        where.eq("id_geo_type", geoType.getId());
        where.and();
        // Geographies whose geo_code equals the territory_code preference are left out; when the
        // preference is unset, the empty default is compared instead.
        String prefCode = (String) preferences.get("territory_code", "");
        where.ne("geo_code", prefCode);
        geoQuery.setWhere(where);
        List<NsfGeo> geos = geoDao.query(geoQuery.prepare());

        return geos;
    }

}
