/*
 * Holds the id range for one id type, loading its database row on a low-priority background thread
 * started by the constructor. The ranges list stays empty until that query finishes. If no row
 * exists for the type, one is created and persisted with -1 as its used largest id.
 * computeStartingId picks the next id to hand out from a range's used largest id, waiting while
 * the range is used up.
 */
package app.idgen;

import com.j256.ormlite.stmt.Where;
import com.torrarex.android.customidgenerator.CustomIdRange;
import com.torrarex.android.customidgenerator.IdGenerator;

import app.model.BaseModel;

import java.sql.SQLException;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CustomIdGenerator {

    /**
     * A Vector, so the add from the loading thread is synchronized with readers on other threads.
     */
    public List<CustomIdRange> ranges = new Vector<CustomIdRange>();
    public long maxId;
    /**
     * Volatile, so a failure set by the loading thread is visible to other threads.
     */
    public volatile SQLException initError;


    /**
     * The range loads on a background thread, so ranges stays empty until it finishes, and stays
     * empty if loading fails, with the failure kept in initError.
     */
    public CustomIdGenerator(final long maxId, final String idType) {
        this.maxId = maxId;
        Runnable t = new Runnable() {

            public void run() {
                try {
                    Where where = BaseModel.getWhere(CustomIdRange.class);
                    where.eq("id_type", idType);
                    CustomIdRange idRange = BaseModel.find(CustomIdRange.class, where);
                    if(null == idRange) {
                        // A new range runs from 1 to maxId + 1 with nothing used; maxId 1000000
                        // gives 1 to 1000001.
                        idRange = new CustomIdRange(idType, 1, maxId + 1, -1);
                        idRange.persist();
                    }
                    ranges.add(idRange);
                } catch (SQLException e) {
                    Logger.getLogger(IdGenerator.class.getName()).log(
                            Level.SEVERE, "Error in initializing the custom id range");
                    initError = e;
                }
            }
        };

        Thread idRangeThread = new Thread(t);
        idRangeThread.setPriority(Thread.NORM_PRIORITY - 2);
        idRangeThread.start();

    }

    public final long computeStartingId(CustomIdRange range) {
        long startingId = 0;
        long uli = range.usedLargestId;

        // A used largest id of -1 means no id was handed out yet, so the range's own starting id
        // is used.
        if (uli == -1) {
            startingId = range.startingId;
        } else if (uli < range.endingId) {
            // For example, used largest id 41 with ending id 100 gives 42.
            startingId = uli + 1;
        } else if (uli == range.endingId) {
            try {
                // range used up: wait, then check again
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Logger.getLogger(IdGenerator.class.getName()).log(
                        Level.INFO, "Thread interuppted at the time of getting the used largest id");
            }

            // The recursion re-reads usedLargestId and returns only after another thread changes
            // the range, adding a stack frame every 500 ms. A value above endingId matches no
            // branch and 0 is returned.
            startingId = computeStartingId(range);
        }

        return startingId;
    }
}
