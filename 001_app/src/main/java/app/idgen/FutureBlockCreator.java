/*
 * A Runnable that moves an id type's database range to the block right after its current ending
 * id, with nothing used. It then adds a matching in-memory range to the shared newBlocks list. The
 * update is filtered by id_type, so it applies to every row of that type. On SQLException it logs
 * and clears requested on the given range.
 */
package app.idgen;

import com.j256.ormlite.stmt.Where;
import com.torrarex.android.customidgenerator.CustomIdRange;

import app.model.BaseModel;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FutureBlockCreator implements Runnable {

    public final CustomIdRange idRange;
    public final long blockSize;
    public final List newBlocks;

    public FutureBlockCreator(CustomIdRange idRange, long blockSize, List newBlocks) {
        this.idRange = idRange;
        this.blockSize = blockSize;
        this.newBlocks = newBlocks;
    }

    @Override
    public void run() {
        try {
            Where where = BaseModel.getWhere(CustomIdRange.class);
            where.eq("id_type", idRange.idType);

            // With endingId 1000 and blockSize 500, the new block is 1001 to 1501. The ending id
            // is starting + blockSize, so the block holds blockSize + 1 ids.
            long starting_id = idRange.endingId + 1;
            long ending_id = starting_id + blockSize;

            HashMap<String, Object> updateValues = new HashMap();
            updateValues.put("starting_id", starting_id);
            updateValues.put("ending_id", ending_id);
            updateValues.put("used_largest_id", -1);
            BaseModel.update(CustomIdRange.class, where, updateValues);

            CustomIdRange tmpIdRange = new CustomIdRange(idRange.idType, starting_id, ending_id, -1);
            // The row id is copied so the in-memory range refers to the same row the update
            // changed.
            tmpIdRange.setId(idRange.getId());
            // Added only after the update succeeds; on SQLException newBlocks is left unchanged and
            // a later id asks again.
            newBlocks.add(tmpIdRange);

        } catch (SQLException ex) {
            CustomIdRange.getClassName();
            Logger.getLogger("CustomIdRange").log(Level.SEVERE, "SqlException in getting the future blocks. Exception message is {0}", new Object[]{ex});
            idRange.requested = false;
        }
    }
}
