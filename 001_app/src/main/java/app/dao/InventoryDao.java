/*
 * Holds the ORMLite DAO for Inventory rows, obtained once in the constructor; a failed lookup is
 * logged and leaves the DAO field null.
 */
package app.dao;

import com.j256.ormlite.dao.Dao;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.Inventory;

import app.crash.Logger2;

import java.sql.SQLException;

public class InventoryDao extends BaseRepository {

    public Dao<Inventory, Long> inventoryDao;

    public InventoryDao(UpDatabase database) {
        super(database);
        try {
            inventoryDao = database.getDao(Inventory.class);
            inventoryDao.queryBuilder();
        } catch (SQLException e) {
            Logger2.error("i", e);
        }
    }
}
