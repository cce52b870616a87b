package app.db;

import app.crash.Logger2;
import app.model.BaseModel;

import com.torrarex.swal.tm.core.UpEmployee;

import java.sql.SQLException;

/**
 * What the local database already holds: the splash screen wipes and restarts the app when an
 * earlier sync left data behind.
 */
public class DataRepository {

    public static final String TAG = DataRepository.class.getSimpleName();
    public static DataRepository instance;

    public static synchronized DataRepository getInstance() {
        if (instance == null) {
            instance = new DataRepository();
        }
        return instance;
    }

    /** True when a sync has stored employees. */
    public boolean hasData() {
        try {
            return BaseModel.count(UpEmployee.class) > 0;
        } catch (SQLException e) {
            Logger2.error(TAG, e);
            return false;
        }
    }
}
