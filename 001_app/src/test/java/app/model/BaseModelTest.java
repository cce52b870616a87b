/*
 * Exercises BaseModel's static query and write helpers on the UpCrop table under Robolectric. It
 * also checks that UpDatabase.resetDatabase empties tables but leaves them writable, and that
 * AppVersionRepository and BaseRepository read rows the models persisted. Each test builds its own
 * rows, and tearDown resets ProcessStatics after every test, so the counts asserted depend only on
 * what that test stored.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.dao.AppVersionRepository;
import app.dao.BaseRepository;

import com.j256.ormlite.stmt.Where;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.core.UpCrop;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.AppVersion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The rules every model rests on: BaseModel's queries and writes, the reset, the repositories. */
@RunWith(RobolectricTestRunner.class)
public class BaseModelTest {

    @After
    public void tearDown() {
        ProcessStatics.reset();
    }

    /**
     * Persists a crop with only its name set; the returned object carries the id the tests later
     * use for find, update and remove.
     */
    private static UpCrop crop(String name) throws Exception {
        UpCrop crop = new UpCrop();
        crop.setName(name);
        crop.persist();
        return crop;
    }

    @Test
    public void persistFindUpdateAndRemove() throws Exception {
        UpCrop cotton = crop("Cotton");
        UpCrop rice = crop("Rice");
        assertEquals(2, BaseModel.count(UpCrop.class));
        assertEquals("Rice", BaseModel.find(UpCrop.class, rice.getId()).getName());

        // A Where from getWhere narrows both find and count, so with Cotton and Rice stored the
        // Cotton filter counts 1 out of 2.
        Where where = BaseModel.getWhere(UpCrop.class);
        where.eq(UpCrop.COLUMN_NAME, "Cotton");
        assertEquals(cotton.getId(), BaseModel.find(UpCrop.class, where).getId());
        assertEquals(1, BaseModel.count(UpCrop.class, where));

        cotton.setName("Wheat");
        cotton.update();
        // The static update changes only the rows the id filter matches, so Rice becomes Maize
        // while the instance update has already renamed Cotton to Wheat. findAll with no filter,
        // ordered by id ascending, therefore prints [Wheat, Maize].
        HashMap<String, Object> values = new HashMap<>();
        values.put(UpCrop.COLUMN_NAME, "Maize");
        Where riceRow = BaseModel.getWhere(UpCrop.class);
        riceRow.eq(BaseModel.COLUMN_ID, rice.getId());
        BaseModel.update(UpCrop.class, riceRow, values);
        assertEquals("[Wheat, Maize]", BaseModel.findAll(UpCrop.class, null, UpCrop.COLUMN_ID, true).toString());

        cotton.remove();
        BaseModel.remove(UpCrop.class, rice.getId());
        assertEquals(0, BaseModel.count(UpCrop.class));
    }

    @Test
    public void resetDatabaseEmptiesTheTablesAndKeepsThemUsable() throws Exception {
        crop("Cotton");
        UpDatabase.resetDatabase();
        assertEquals(0, BaseModel.count(UpCrop.class));
        crop("Rice");
        assertEquals(1, BaseModel.count(UpCrop.class));
    }

    @Test
    public void repositoriesReadWhatTheModelsStored() throws Exception {
        AppVersion tm = new AppVersion();
        tm.setApp("TM");
        tm.setAppVersion("19");
        tm.persist();
        UpCrop cotton = new UpCrop();
        cotton.setResourceId(77);
        cotton.persist();

        // AppVersionRepository yields null for an app with no stored row, as the HO lookup shows.
        // findByResourceId must find the crop by resource id 77 and return an object equal to the
        // one persisted.
        UpDatabase database = UpDatabase.getInsatnce();
        assertEquals("19", new AppVersionRepository(database).findByApp("TM").getAppVersion());
        assertNull(new AppVersionRepository(database).findByApp("HO"));
        assertEquals(cotton, new BaseRepository(database).findByResourceId(UpCrop.class, 77));
    }
}
