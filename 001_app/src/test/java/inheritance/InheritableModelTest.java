/*
 * Checks under Robolectric that a row saved as a subclass reads back as that subclass through
 * base-class queries, and that saving an entity with no sub-type value throws and writes nothing.
 */
package inheritance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.model.BaseModel;

import com.torrarex.android.core.ormlite.extensions.exceptions.SubTypeValueMissingException;
import com.torrarex.salesforce.core.NsfEntity;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.core.UpRetailer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Sub-typed models: the sub_type column decides the class a row reads back as. */
@RunWith(RobolectricTestRunner.class)
public class InheritableModelTest {

    @After
    public void tearDown() {
        ProcessStatics.reset();
    }

    @Test
    public void subTypedModelReadsBackAsItsSubclass() throws Exception {
        UpRetailer retailer = new UpRetailer();
        retailer.setShopName("Krishna Agro");
        retailer.persist();

        // The query names the base class NsfEntity, so getting an UpRetailer back shows the stored
        // sub-type picked the class.
        BaseModel found = InheritableModel.find(NsfEntity.class, retailer.getId());
        assertTrue(found instanceof UpRetailer);
        assertEquals("Krishna Agro", ((UpRetailer) found).getShopName());
        // The test never sets the sub-type, so this checks that persisting an UpRetailer fills it
        // in.
        assertEquals("RETAILER", ((UpRetailer) found).getSubType());
        List<? extends InheritableModel> all = InheritableModel.findAll(NsfEntity.class);
        assertEquals(1, all.size());
        assertTrue(all.get(0) instanceof UpRetailer);
    }

    @Test
    public void modelWithoutSubTypeValueIsRefused() throws Exception {
        try {
            // A plain NsfEntity carries no sub-type value, so persist must throw; reaching fail()
            // means it saved silently.
            new NsfEntity().persist();
            fail();
        } catch (SubTypeValueMissingException expected) {
        }
        // The refused save must leave no row behind.
        assertEquals(0, BaseModel.count(NsfEntity.class));
    }
}
