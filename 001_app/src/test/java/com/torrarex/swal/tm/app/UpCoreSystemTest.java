/*
 * Checks the Application that the test runner builds from the manifest, without a server. Its
 * start must have opened the database at schema version 10 with the app's tables. A model queued
 * through QueueRegistry must then reach the database without a further call. clearAppData must
 * delete files in the cache directory. tearDown resets the process statics so later tests start
 * like a new process.
 */
package com.torrarex.swal.tm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import app.model.BaseModel;
import app.persist.QueueRegistry;
import app.storage.CacheDirProvider;

import com.torrarex.swal.tm.core.UpCrop;
import com.torrarex.swal.tm.db.UpDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** The Application the manifest names opens the database and persists what is queued. */
@RunWith(RobolectricTestRunner.class)
public class UpCoreSystemTest {

    @After
    public void tearDown() {
        ProcessStatics.reset();
    }

    @Test
    public void startOpensDatabaseWithItsTablesAndPersistsQueuedModels() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UpCoreSystem);

        UpDatabase database = UpDatabase.getInsatnce();
        Cursor version = database.getReadableDatabase().rawQuery("PRAGMA user_version", null);
        version.moveToFirst();
        assertEquals(10, version.getInt(0));
        version.close();
        Set<String> tables = new HashSet<>();
        Cursor cursor = database.getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = ?",
                new String[] {"table"});
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        // containsAll allows further tables; the set is the failure message, so a missing table
        // shows what exists.
        assertTrue(tables.toString(), tables.containsAll(java.util.Arrays.asList(
                "customidgenerator_range", "entities", "retailers", "employees", "crop", "competitor_data",
                "fo_operations", "reason_master_list")));

        UpCrop crop = new UpCrop();
        crop.setName("Cotton");
        QueueRegistry.enqueue(crop);
        // The write happens off the test thread: the test polls up to 100 times at 20 ms, about
        // two seconds, and stops at the first row; if none arrives, get(0) below fails.
        for (int i = 0; i < 100 && BaseModel.count(UpCrop.class) == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals("Cotton", BaseModel.findAll(UpCrop.class).get(0).getName());
    }

    @Test
    public void clearingAppDataRemovesTheCachedFiles() throws Exception {
        File cached = new File(CacheDirProvider.getCacheDirPath(), "0.json");
        // The cache directory may not exist yet in a fresh test's storage; createNewFile returning
        // true shows the file was made here.
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());

        UpCoreSystem.clearAppData(RuntimeEnvironment.getApplication());

        assertFalse(cached.exists());
    }
}
