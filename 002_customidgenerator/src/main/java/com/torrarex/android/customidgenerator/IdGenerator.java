package com.torrarex.android.customidgenerator;

import com.j256.ormlite.stmt.Where;
import app.model.BaseModel;

import java.sql.SQLException;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Hands out consecutive ids for one id type from blocks stored in the database. An existing row is
 * resumed from its used largest id.
 */
public class IdGenerator {

    private static final String TAG = IdGenerator.class.getName();
    /**
     * A Vector, because callers read the list while background threads change it.
     */
    private List<CustomIdRange> idBlockList = new Vector<CustomIdRange>();
    private String idBlockType;
    private long blockSize;
    private volatile SQLException initError;

    public static final int ID_NOT_USED_FROM_BLOCK = -1;

    public IdGenerator(long  blockSize, String idBlockType) {
        this.idBlockType = idBlockType;
        this.blockSize = blockSize;

        Runnable intializeIdRangeRunnable = new Runnable() {

            public void run() {
                try {
                    CustomIdRange customIdRange = null;
    
                    Where<CustomIdRange, Long> where = BaseModel.getWhere(CustomIdRange.class);
                    where.eq(CustomIdRange.COLUMN_ID_TYPE, idBlockType);
    
                    BaseModel r = BaseModel.find(CustomIdRange.class, where);
    
                    if (r == null) {
                        // The first block for a new type runs from 1 to 1 + blockSize inclusive,
                        // e.g. 1 to 101 for blockSize 100.
                        long startIndex = 0 + 1; // item ids start with 1
                        long endIndex = startIndex + blockSize;
    
                        customIdRange = new CustomIdRange(idBlockType, startIndex, endIndex, ID_NOT_USED_FROM_BLOCK);
                        customIdRange.persist();
                    }
                    else {
                        customIdRange = (CustomIdRange) r;
                    }
    
                    idBlockList.add(customIdRange);
                }
                catch (SQLException e) {
                    Logger.getLogger(TAG).log(Level.SEVERE, "Error in initializing the custom id range");
                    initError = e;
                }
            }
        };
        Thread t = new Thread(intializeIdRangeRunnable);
        t.setPriority(3);
        t.start();
    }

    /**
     * Blocks the caller while no block is loaded. That happens right after construction and after
     * a block is used up before the next one arrives. Throws when loading the block failed.
     */
    public synchronized long getId() {

        long id = 0;
        // if there is no block loaded right now
        while (idBlockList.isEmpty()) {
            // no block will ever arrive once loading it failed
            if (initError != null) {
                throw new IllegalStateException("The id block could not be loaded", initError);
            }
            // wait 500 milliseconds for one to arrive
            try {
                Thread.sleep(500);
            }
            catch (InterruptedException e) {
                // The interrupt is logged, the interrupt flag is restored and the wait ends.
                Logger.getLogger(TAG).log(Level.INFO, "Thread interrupted while waiting to get the block from the block list");
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Interrupted while waiting for an id block", e);
            }
        }

        CustomIdRange blockToInspect = idBlockList.get(0);
        id = getUsedLargestId(blockToInspect);
        blockToInspect.setUsedLargestId(id, idBlockList, blockSize);
        return id;
    }

    private long getUsedLargestId(CustomIdRange blockToInspect) {
        long usedLargestId = 0;

        // Nothing has been taken yet, so the first id is startingId itself.
        if (blockToInspect.getUsedLargestId() == ID_NOT_USED_FROM_BLOCK) {
            usedLargestId = blockToInspect.getStartingId();
        }
        else if (blockToInspect.getUsedLargestId() < blockToInspect.getEndingId() ) {
            usedLargestId = blockToInspect.getUsedLargestId() + 1;
        }
        else if (blockToInspect.getUsedLargestId() == blockToInspect.getEndingId()) {
            try {
                Thread.sleep(500);
            }
            catch (InterruptedException e) {
                Logger.getLogger(TAG).log(Level.INFO, "Thread interuppted at the time of getting the used largest id");
            }
            // block is exhausted; check it again after waiting
            usedLargestId = getUsedLargestId(blockToInspect);
        }

        return usedLargestId;
    }
}
