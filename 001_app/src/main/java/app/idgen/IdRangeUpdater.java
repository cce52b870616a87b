/*
 * A Runnable that writes a CustomIdRange's current state to the database away from the caller's
 * thread. An SQLException is only logged, so the caller gets no sign that the write failed.
 */
package app.idgen;

import com.torrarex.android.customidgenerator.CustomIdRange;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IdRangeUpdater implements Runnable {

    public final CustomIdRange idRange;

    public IdRangeUpdater(CustomIdRange idRange) {
        this.idRange = idRange;
    }

    @Override
    public void run() {
        try {
            idRange.update();
        } catch (SQLException ex) {
            CustomIdRange.getClassName();
            Logger.getLogger("CustomIdRange").log(Level.SEVERE, "Error in updating the Custom id range in the database");
        }
    }
}
