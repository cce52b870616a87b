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

    private static void awaitStored(long usedLargestId) throws Exception {
        Where where = BaseModel.getWhere(CustomIdRange.class);
        where.eq(CustomIdRange.COLUMN_ID_TYPE, "Visit");
        for (int i = 0; i < 250; i++) {
            CustomIdRange row = BaseModel.find(CustomIdRange.class, where);
            if (row != null && row.getUsedLargestId() == usedLargestId) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("used_largest_id never reached " + usedLargestId);
    }

    @Test
    public void consecutiveIdsAcrossBlocksAndAfterRestart() throws Exception {
        IdGenerator generator = new IdGenerator(100, "Visit");
        for (long expected = 1; expected <= 129; expected++) {
            assertEquals(expected, generator.getId());
        }
        awaitStored(129);
        assertEquals(130, generator.getId());
        awaitStored(130);

        IdGenerator afterRestart = new IdGenerator(100, "Visit");
        assertEquals(131, afterRestart.getId());
        awaitStored(131);
    }
}
