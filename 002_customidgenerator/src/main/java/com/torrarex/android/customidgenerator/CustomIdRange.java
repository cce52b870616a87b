/*
 * Tracks one stored range of ids for one id type and, as each id is handed out, saves the new
 * high-water mark and fetches the next range when the end nears. setUsedLargestId does the work:
 * it records the value, saves the row on a background thread while this is the only block in the
 * shared list, and drops the block from the list head once its last id is used. Near the end it
 * starts a thread that rewrites the same row to the following range and appends a matching
 * in-memory block. ROW_LOCK and replaced stop a late save of the old block from overwriting the
 * new range.
 */
package com.torrarex.android.customidgenerator;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import app.model.BaseModel;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The row for an id type is matched on id_type when the next range is written over it.
 */
@DatabaseTable(tableName = "customidgenerator_range")
public class CustomIdRange extends BaseModel<CustomIdRange> {

    private static final String TAG = CustomIdRange.class.getSimpleName();
    /**
     * With endingId 101 the next range is requested once usedLargestId reaches 81, since 81 + 20
     * >= 101.
     */
    private static final int EXHAUSTION_LIMIT = 20;
    // Each write of the row holds this lock and reads its values inside it, so the writes land
    // in the order the ids were handed out.
    private static final Object ROW_LOCK = new Object();
    // Set once the stored row describes the next block; this block's later writes are dropped.
    private boolean replaced;
    // Set while a request for the next block is running; cleared if that request fails.
    public volatile boolean requested;
    
    public static final String COLUMN_ID_TYPE = "id_type";
    public static final String COLUMN_STARTING_ID = "starting_id";
    public static final String COLUMN_ENDING_ID = "ending_id";
    public static final String COLUMN_USED_LARGEST_ID = "used_largest_id";

    @DatabaseField(columnName = CustomIdRange.COLUMN_ID_TYPE, canBeNull = false)
    public String idType;
    public String getIdType() {
        return idType;
    }
    public void setIdType(String idType) {
        this.idType = idType;
    }

    @DatabaseField(columnName = CustomIdRange.COLUMN_STARTING_ID, canBeNull = false)
    public long startingId;
    public long getStartingId() {
        return startingId;
    }
    public void setStartingId(long startingId) {
        this.startingId = startingId;
    }

    @DatabaseField(columnName = CustomIdRange.COLUMN_ENDING_ID, canBeNull = false)
    public long endingId;
    public long getEndingId() {
        return endingId;
    }
    public void setEndingId(long endingId) {
        this.endingId = endingId;
    }

    @DatabaseField(columnName = CustomIdRange.COLUMN_USED_LARGEST_ID, canBeNull = false)
    public volatile long usedLargestId;
    public long getUsedLargestId() {
        return usedLargestId;
    }
    public void setUsedLargestId(long usedLargestId) {
        this.usedLargestId = usedLargestId;
    }

    public CustomIdRange() {
        super();
    }

    public CustomIdRange(String idType, long startingId, long endingId, long usedLargestId) {
        super();
        this.idType = idType;
        this.startingId = startingId;
        this.endingId = endingId;
        this.usedLargestId = usedLargestId;
    }

    public static String getClassName() {
        return "CustomIdRange";
    }

    /**
     * Called with each id handed out from the block at the head of idBlockList; blockSize sets the
     * width of the next range.
     */
    public void setUsedLargestId(long usedLargestId, final List<CustomIdRange> idBlockList, final long blockSize) {
        
        this.usedLargestId = usedLargestId;
        
        // Saves happen only while this block is the list's sole entry; once the next block is
        // appended the row already describes it, so this block's values are not written.
        if (idBlockList.size() == 1) {
            Runnable updateIdRangeRunnable = new Runnable() {
                
                public void run() {
                    try {
                        synchronized (ROW_LOCK) {
                            if (!replaced) {
                                update();
                            }
                        }
                    }
                    catch (SQLException e) {
                        Logger.getLogger(TAG).log(Level.SEVERE, "Error in updating the Custom id range in the database");
                    }
                }
                
            };
            // Running the save on its own thread keeps the caller from waiting on the database;
            // priority 3 is below the default of 5.
            Thread t = new Thread(updateIdRangeRunnable);
            t.setPriority(3);
            t.start();
        }

        // endingId itself is a valid id, so once it is used the block leaves the head and any
        // appended block serves the next call.
        if (usedLargestId == endingId) {
            idBlockList.remove(0);
        }
        else if (usedLargestId + EXHAUSTION_LIMIT >= endingId && !requested) {
            requested = true;
            Runnable requestFutureBlockRunnable = new Runnable() {

                @SuppressWarnings("deprecation")
                public void run() {
                    try {
                        Where<CustomIdRange, Long> where = getWhere(CustomIdRange.class);
                        where.eq(COLUMN_ID_TYPE, idType);
                        // Example: endingId 101 and blockSize 100 give the range 102 to 202,
                        // stored with usedLargestId -1 so its first id is 102.
                        long startIndex = endingId + 1;
                        long endIndex = startIndex + blockSize;

                        HashMap<String, Object> updateColumnsMap = new HashMap<String, Object>();
                        updateColumnsMap.put(COLUMN_STARTING_ID, startIndex);
                        updateColumnsMap.put(COLUMN_ENDING_ID, endIndex);
                        updateColumnsMap.put(COLUMN_USED_LARGEST_ID, -1);

                        // Rewriting the row and setting replaced under the same lock means a save
                        // waiting on the lock sees replaced and skips writing old values over the
                        // new range.
                        synchronized (ROW_LOCK) {
                            update(CustomIdRange.class, where, updateColumnsMap);
                            replaced = true;
                        }

                        CustomIdRange customIdRange = new CustomIdRange(getIdType(), startIndex, endIndex, -1);
                        // The new block shares this row's id, so its own later saves update the
                        // same row.
                        customIdRange.setId(getId());

                        idBlockList.add(customIdRange);
                    }
                    catch (SQLException e) {
                        Logger.getLogger(TAG).log(Level.SEVERE, "SqlException in getting the future blocks. Exception message is {0}", new Object[] {e});
                        // Clearing the flag lets a later id request start the fetch again.
                        requested = false;
                    }
                }
            };
            Thread t = new Thread(requestFutureBlockRunnable);
            t.setPriority(3);
            t.start();
        }
    }
}
