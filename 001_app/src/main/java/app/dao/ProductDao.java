/*
 * Looks up NsfProduct rows by product code through a DAO and a shared builder made once in the
 * constructor; a failed lookup leaves them null.
 */
package app.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.swal.tm.db.UpDatabase;

import java.sql.SQLException;

public class ProductDao extends BaseRepository {

    public Dao<NsfProduct, Long> productDao;
    public QueryBuilder<NsfProduct, Long> productQuery;

    public ProductDao(UpDatabase database) {
        super(database);
        try {
            productDao = database.getDao(NsfProduct.class);
            productQuery = productDao.queryBuilder();
        } catch (SQLException e) {
            e.getMessage();
        }
    }

    public NsfProduct findByCode(String sduInominalCodeSFDC) throws SQLException {
        // A null code returns null without querying; otherwise returns the first product whose
        // product_code matches, or null when none does.
        if (sduInominalCodeSFDC == null) return null;
        Where<NsfProduct, Long> where = productQuery.where();
        where.eq("product_code", sduInominalCodeSFDC);
        productQuery.setWhere(where);
        return productDao.queryForFirst(productQuery.prepare());
    }
}
