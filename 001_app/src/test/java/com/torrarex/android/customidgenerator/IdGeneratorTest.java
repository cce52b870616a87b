/*
 * Tests IdGenerator for the type "Visit" and checks the ids it returns along with the
 * CustomIdRange row it stores. The stored values are written asynchronously, so awaitStored polls
 * the row up to 1000 times, 20 ms apart (about 20 s), before failing. A restart is modelled by
 * building a second generator for the same type.
 */
package com.torrarex.android.customidgenerator;

import static org.junit.Assert.assertEquals;

import app.model.BaseModel;

import com.j256.ormlite.stmt.Where;
import com.torrarex.swal.tm.app.ProcessStatics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The id generator hands out consecutive ids from stored blocks and carries on after a restart. */
@RunWith(RobolectricTestRunner.class)
public class IdGeneratorTest {

    @After
    public void tearDown() {
        ProcessStatics.reset();
    }

    private static void awaitStored(long startingId, long usedLargestId) throws Exception {
        // The query is built once and re-run on each poll.
        Where where = BaseModel.getWhere(CustomIdRange.class);
        where.eq(CustomIdRange.COLUMN_ID_TYPE, "Visit");
        for (int i = 0; i < 1000; i++) {
            CustomIdRange row = BaseModel.find(CustomIdRange.class, where);
            if (row != null && row.getStartingId() == startingId && row.getUsedLargestId() == usedLargestId) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the row never read " + startingId + ", used " + usedLargestId);
    }

    @Test
    public void consecutiveIdsAcrossBlocksAndAfterRestart() throws Exception {
        IdGenerator generator = new IdGenerator(100, "Visit");
        for (long expected = 1; expected <= 129; expected++) {
            assertEquals(expected, generator.getId());
        }
        // With a block of 100, after ids 1 to 129 the row reads starting id 102 and used largest
        // 129.
        awaitStored(102, 129);
        assertEquals(130, generator.getId());
        awaitStored(102, 130);

        IdGenerator afterRestart = new IdGenerator(100, "Visit");
        // The restarted generator continues after the stored used largest, 130, so its first id is
        // 131.
        assertEquals(131, afterRestart.getId());
        awaitStored(102, 131);
    }

    @Test
    public void restartAfterTightLoopStartsTheNextBlock() throws Exception {
        IdGenerator generator = new IdGenerator(40, "Visit");
        for (long expected = 1; expected <= 30; expected++) {
            assertEquals(expected, generator.getId());
        }
        // At id 21 the row moved on to the next block, 42 to 82; the first block's writes still
        // pending must not land over it.
        awaitStored(42, -1);
        // After the restart the first id is 42, the stored starting id, not 31.
        assertEquals(42, new IdGenerator(40, "Visit").getId());
    }
}
